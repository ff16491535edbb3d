/*
 * Base node that holds the url, params and headers of one request for subclasses to send; setUrl
 * lets the target change later.
 */
package com.zalviren.unco.utils.http.nodes.method;

import com.zalviren.unco.utils.http.nodes.HttpNode;

import java.util.Map;

/**
 * 原始的请求: 只保存请求的数据, 认证节点处理完后重新执行它
 */
public abstract class MethodNode extends HttpNode {
	protected String url;
	protected Map<String, ?> params;
	protected Map<String, String> headers;

	/**
	 * The maps are kept by reference, so changes the caller makes to them afterwards are seen by
	 * this node.
	 */
	public MethodNode(String url, Map<String, ?> params, Map<String, String> headers) {
		this.url = url;
		this.params = params;
		this.headers = headers;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
