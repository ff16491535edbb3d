/*
 * Holds a server reply: status, raw result text, message, URL and paging. action and jsonObject
 * are transient, so serialising a Result drops them.
 */
package com.zalviren.unco.utils.http;

import java.io.Serializable;

import org.json.JSONObject;

public class Result implements Serializable {
	private static final long serialVersionUID = -2855302520587522570L;
	public transient Http.UIAction action;
	public String message;
	public String url;
	public String result;
	
	public transient JSONObject jsonObject;
	public int status;
	public Http.Paging paging;

	public Result(int status, String result, JSONObject jsonObject) {
		this.result = result;
		this.jsonObject = jsonObject;
		this.status = status;
	}
}
