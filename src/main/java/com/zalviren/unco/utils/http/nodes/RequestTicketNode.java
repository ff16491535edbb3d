/*
 * Requests preData.url with the stored token as a parameter; a 302 reply goes to a new session
 * node, and any other reply goes to the status handlers.
 */
package com.zalviren.unco.utils.http.nodes;

import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

import java.util.HashMap;
import java.util.Map;

public class RequestTicketNode extends HttpNode {

	@Override
	public Result exe(Result preData) throws Exception {

		Map<String, Object> params = new HashMap<>(1);
		params.put("token", Http.getToken());

		Result data = Http.executeBaseGet(preData.url, params, null);
		if (data.status == 302) {
			return new RequestSessionNode().init(originalNode, this).exe(data);
		}

		return Http.executeNode(originalNode, this, data);

	}

}
