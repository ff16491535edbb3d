/*
 * Logs a user in with a phone number and code, plus an optional secret, by posting them to the
 * login endpoint. A 200 or 302 reply is taken as success: the token is read from the JSON body and
 * stored with Http.saveToken, and only then is the session URL in result.url fetched with an
 * authenticated GET. That second body is parsed into UserData. Any other status becomes a failure
 * that carries the login Result.
 */
package com.zalviren.unco.modle.task;

import com.google.gson.Gson;
import com.shizhefei.task.Data;
import com.shizhefei.task.ProgressSender;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录
 * @ClassName:LoginTask
 */
public class LoginTask extends BaseTask<UserData> {

	private static final String url = "https://sso.service.example/login";

	private String phone;
	private String code;
	private String secret;

	public LoginTask(String phone, String code) {
		this.phone = phone;
		this.code = code;
	}

	public LoginTask(String phone, String code, String secret) {
		this.phone = phone;
		this.code = code;
		this.secret = secret;
	}

	@Override
	public void cancle() {

	}

	@Override
	public Data<ResultData<UserData>, Result> execute(ProgressSender progressSender) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("code", code);
		// The secret is only sent when it is non-null, so the two-argument constructor posts just
		// phone and code.
		if (secret != null) {
			params.put("secret", secret);
		}
		Result result = Http.executeBasePost(LoginTask.url, params, null);
		Data<ResultData<UserData>, Result> data;
		// Both a plain success and a redirect count as a logged-in reply, and either one must have
		// a "token" field in its body.
		if (result.status == 302 || result.status == 200) {
			String token = new JSONObject(result.result).getString("token");
			Http.saveToken(token);
			// Reassigning result means the success data carries the session response, not the
			// login response.
			result = Http.executeAuthGetBySessionUrl(result.url);
			UserData userData = new Gson().fromJson(result.result, UserData.class);
			data = madeSuccess(result, userData);
		} else {
			data = madeFail(result);
		}
		return data;
	}

}
