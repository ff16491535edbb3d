/*
 * Posts the user's feedback text together with the current user id to the feedback endpoint as an
 * authenticated request. A 200 status gives a success with no data, and any other status gives a
 * failure holding the Result.
 */
package com.zalviren.unco.modle.task;

import com.shizhefei.task.Data;
import com.shizhefei.task.ProgressSender;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 提出意见反馈
 */
public class CommitFeedBackTask extends BaseTask<Void> {

    private static final String URL = "https://api.service.example/app/feedback";
    private String uid;
    private String content;

    public CommitFeedBackTask(String content) {
        this.content = content;
        // The user id is captured when the task is built, not when it runs.
        uid = UserManager.getUserId();
    }

    @Override
    public Data<ResultData<Void>, Result> execute(ProgressSender sender) throws Exception {
        Map<String, Object> param = new HashMap<>();
        param.put("content", content);
        param.put("member", uid);
        Result resultData = Http.executeAuthPost(URL, param, null);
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
