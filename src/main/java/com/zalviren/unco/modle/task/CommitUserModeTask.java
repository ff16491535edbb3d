/*
 * Sets mode, birthday and gender together in one authenticated PUT to the current member's "mbg"
 * sub-path. The birthday is formatted and the user id read at construction.
 */
package com.zalviren.unco.modle.task;

import com.shizhefei.task.Data;
import com.shizhefei.task.ProgressSender;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户的模式
 */
public class CommitUserModeTask extends BaseTask<Void> {

    private static final String URL = "https://api.service.example/member/";
    private String id;
    private String mode;
    private String birthday;
    private String gender;

    public CommitUserModeTask(String mode, int year, int month, int day, String gender) {
        this.mode = mode;
        // The month is 1-based, as in UserData.formartBirthday, so (Y, 3, 7) becomes "Y-03-07".
        birthday = UserData.formartBirthday(year, month, day);
        this.gender = gender;
        id = UserManager.getUserId();
    }

    @Override
    public Data<ResultData<Void>, Result> execute(ProgressSender sender) throws Exception {
        Map<String, Object> param = new HashMap<>();
        param.put("mode", mode);
        param.put("birthday", birthday);
        param.put("gender", gender);
        // The path is the base URL, the user id, then "/mbg", which keeps this separate from the
        // single-field updates sent to the bare member path.
        Result resultData = Http.executeAuthPut(URL + id + "/" + "mbg", param, null);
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
