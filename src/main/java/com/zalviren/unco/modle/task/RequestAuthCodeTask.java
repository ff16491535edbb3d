/*
 * Asks the server to send a verification code to a phone number. The phone is posted with
 * Http.executeAuthPost. Only status 200 counts as success, and it carries no payload; any other
 * status becomes a failure holding the Result.
 */
package com.zalviren.unco.modle.task;

import com.shizhefei.task.Data;
import com.shizhefei.task.ProgressSender;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求验证码
 * 
 * @ClassName:RequestAuthCodeTask
 */
public class RequestAuthCodeTask extends BaseTask<Void> {

	private static final String URL = "https://api.service.example/authcode";

	private String phone;

	public RequestAuthCodeTask(String phone) {
		this.phone = phone;
	}

	@Override
	public void cancle() {
	}

	@Override
	public Data<ResultData<Void>, Result> execute(ProgressSender progressSender) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		Result result = Http.executeAuthPost(RequestAuthCodeTask.URL, params, null);
		// The success payload is null because the result type is Void.
		return result.status == 200 ? madeSuccess(result, null) : madeFail(result);
	}

}
