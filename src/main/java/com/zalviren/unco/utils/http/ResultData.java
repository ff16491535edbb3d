/*
 * Result with a typed payload in data, which is transient and so is not serialised.
 */
package com.zalviren.unco.utils.http;

import org.json.JSONObject;

public class ResultData<SUCCESS> extends Result {

	private static final long serialVersionUID = -8869996469602642730L;
	public transient SUCCESS data;

	public ResultData(int status, String result, JSONObject jsonObject, SUCCESS data) {
		super(status, result, jsonObject);
		this.data = data;
	}

	public ResultData(Result data) {
		this(data, null);
	}

	/**
	 * Also copies message, url, paging and action, so an attached action still runs after
	 * wrapping.
	 */
	public ResultData(Result result, SUCCESS data) {
		super(result.status, result.result, result.jsonObject);
		this.data = data;
		message = result.message;
		url = result.url;
		paging = result.paging;
		action = result.action;
		
	}
}
