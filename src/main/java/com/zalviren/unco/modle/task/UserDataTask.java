/*
 * Loads a member's profile with an authenticated GET on the member URL followed by an id. The
 * whole response body is parsed into UserData by Gson. Any status other than 200 becomes a
 * failure. The no-argument constructor targets the logged-in user.
 */
package com.zalviren.unco.modle.task;

import com.google.gson.Gson;
import com.shizhefei.task.Data;
import com.shizhefei.task.ProgressSender;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

/**
 * 
 * @ClassName:UserDataTask
 */
public class UserDataTask extends BaseTask<UserData> {

	private static final String URL = "https://api.service.example/member/";

	private String id;

	/**
	 * 初始化用户id
	 * 
	 * @param id
	 */
	public UserDataTask(String id) {
		this.id = id;
	}

	/**
	 * 读取已登录的用户信息
	 */
	public UserDataTask() {
		// The id is read once here, so the request stays fixed to that user. If the id is null,
		// string concatenation ends the URL with "null".
		this.id = UserManager.getUserId();
	}

	@Override
	public void cancle() {
	}

	@Override
	public Data<ResultData<UserData>, Result> execute(ProgressSender progressSender) throws Exception {
		Result result = Http.executeAuthGet(URL + id, null, null);
		Data<ResultData<UserData>, Result> data;
		if (result.status == 200) {
			UserData userData = new Gson().fromJson(result.result, UserData.class);
			data = madeSuccess(result, userData);
		} else {
			data = madeFail(result);
		}
		return data;
	}

}
