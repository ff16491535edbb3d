/*
 * Holds a map of Http.HttpBody values next to the url, params and headers kept by MethodNode. When
 * run, it passes all four to Http.executeBasePostFile and forwards that Result to
 * Http.executeNode, with this node as both of its first two arguments.
 */
package com.zalviren.unco.utils.http.nodes.method;

import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

import java.util.Map;

public class PostFileMethodNode extends MethodNode {

	private Map<String, Http.HttpBody> httpbodys;

	public PostFileMethodNode(String url, Map<String, ?> params,
			Map<String, Http.HttpBody> httpbodys, Map<String, String> headers) {
		super(url, params, headers);
		this.httpbodys = httpbodys;
	}

	@Override
	public Result exe(Result preData) throws Exception {
		Result data = Http.executeBasePostFile(url, params, httpbodys, headers);
		return Http.executeNode(this, this, data);
	}
}
