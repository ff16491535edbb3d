/*
 * Changes the user's mode along with its supporting details through an authenticated PUT to a
 * member path ending in the user id and the mode. The caller's parameter map is extended with time
 * and mode at construction and kept by reference for execute.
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
 * 修改模式
 */
public class CommitModeReasonTask extends BaseTask<Void> {
    private static final String URL = "https://api.service.example/member/";
    private Map<String, ?> map;
    private String mode;
    private String id;

    public CommitModeReasonTask(String mode, String date, Map<String, Object> param) {
        map = param;
        // This writes into the caller's map, so other code holding that map sees the added keys,
        // and an unmodifiable map would throw here.
        param.put("time", date);
        param.put("mode", mode);
        id = UserManager.getUserId();
        this.mode = mode;
    }

    @Override
    public Data<ResultData<Void>, Result> execute(ProgressSender sender) throws Exception {
        // For example mode "Baby" gives the base URL followed by id + "/Baby".
        String url = URL + id + "/" + mode;
        Result resultData = Http.executeAuthPut(url, map, null);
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
