/*
 * Uploads one record as a JSON body through an authenticated POST to a path made of the user id
 * and the record type. The caller's parameter map gets the time added at construction and is held
 * by reference until execute.
 */
package com.zalviren.unco.modle.task;

import com.shizhefei.task.Data;
import com.shizhefei.task.ProgressSender;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

import java.util.Map;

/**
 * 提交尿便记录
 */
public class CommitRecordTask extends BaseTask<Void> {

    public static final String TYPE_PEE = "pee";
    public static final String TYPE_POO = "poo";
    private static final String URL = "https://api.service.example/phr/";
    private String id;
    private String time;
    private String type;
    private Map<String, ?> map;


    public CommitRecordTask(String type, String time, Map<String, Object> param) {
        this.time = time;
        this.type = type;
        map = param;
        // The time is added to the caller's own map, so that map must be modifiable and is changed
        // for every holder.
        param.put("time", time);
        id = UserManager.getUserId();
    }

    @Override
    public Data<ResultData<Void>, Result> execute(ProgressSender sender) throws Exception {
        // With TYPE_PEE the path is the base URL followed by id + "/pee".
        String url = URL + id + "/" + type;
        Result resultData = Http.executeAuthPostJson(url, map, null);
        if (resultData.status == 200) {
            return madeSuccess(resultData, null);
        } else {
            return madeFail(resultData);
        }
    }

    @Override
    public void cancle() {

    }
}
