/*
 * Calls Http.executeBasePostJson with the url, params and headers given to the MethodNode
 * constructor, then passes the returned Result to Http.executeNode, with this node as both of its
 * first two arguments.
 */
package com.zalviren.unco.utils.http.nodes.method;

import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

import java.util.Map;

public class PostJsonMethodNode extends MethodNode {

	public PostJsonMethodNode(String url, Map<String, ?> params,
			Map<String, String> headers) {
		super(url, params, headers);
	}

	@Override
	public Result exe(Result preData) throws Exception {
		Result data = Http.executeBasePostJson(url, params, headers);
		return Http.executeNode(this, this, data);
	}

}
