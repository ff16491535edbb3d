/*
 * Asks the upgrade endpoint whether a newer build exists for this app's version name and
 * distribution channel. Both values are read once at construction. execute builds the path,
 * performs an authenticated GET, and turns a 200 response into an UpdateInfo, treating an empty
 * body as meaning the installed version is already the latest.
 */
package com.zalviren.unco.modle.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.shizhefei.task.Data;
import com.shizhefei.task.ProgressSender;
import com.zalviren.unco.modle.AppContext;
import com.zalviren.unco.modle.etries.UpdateInfo;
import com.zalviren.unco.utils.ApkUtils;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

/**
 * 检测更新，返回空内容时视为已是最新版本
 */
public class CheckUpdateTask extends BaseTask<UpdateInfo> {

    private static final String URL = "https://api.service.example/app/upgrade";
    private String version;
    private String channelName;

    public CheckUpdateTask() {
        version = ApkUtils.getVersionName(AppContext.getInstance());
        channelName = AppContext.getChannelName();
    }

    @Override
    public void cancle() {

    }

    @Override
    public Data<ResultData<UpdateInfo>, Result> execute(ProgressSender sender) throws Exception {
        StringBuilder sb = new StringBuilder(URL);
        // For example version "2.1" and channel "c" give the base URL followed by
        // "/android/2.1/c".
        sb.append("/").append("android").append("/").append(version).append("/").append(channelName);
        String url = sb.toString();
        Data<ResultData<UpdateInfo>, Result> data;
        Result result = Http.executeAuthGet(url, null, null);
        if (result.status == 200) {
            UpdateInfo updateInfo;
            if (TextUtils.isEmpty(result.result)) {
                // An empty body becomes an UpdateInfo with the current version, forces 0, an empty
                // URL and shows 0, so callers always get a non-null object on success.
                updateInfo = new UpdateInfo(version, "最新版本", 0, "", 0);
            } else {
                updateInfo = new Gson().fromJson(result.result, UpdateInfo.class);
            }
            data = madeSuccess(result, updateInfo);
        } else {
            // A non-200 status fails with the raw Result and leaves the body unparsed.
            data = madeFail(result);
        }
        return data;
    }
}
