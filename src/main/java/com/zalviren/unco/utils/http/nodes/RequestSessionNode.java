/*
 * Fetches preData.url with the base headers. On status 302 it saves the KeyValue in the reply's
 * result as a session and replays the original request; otherwise it passes the reply to the
 * status handlers.
 */
package com.zalviren.unco.utils.http.nodes;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalviren.unco.modle.etries.KeyValue;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

public class RequestSessionNode extends HttpNode {

	@Override
	public Result exe(Result preData) throws Exception {
		String url = preData.url;

		Result data = Http.executeBaseGet(url, null, null);
		if (data.status == 302) {
			KeyValue session = new Gson().fromJson(data.result, KeyValue.class);
			Http.saveSession(session);
			// Fills the URL only for an original node created empty, as the executeAuthGetBy
			// methods create it.
			if (TextUtils.isEmpty(originalNode.getUrl()) && !TextUtils.isEmpty(data.url)) {
				originalNode.setUrl(data.url);
			}
			return originalNode.init(originalNode, this).exe(data);
		}
		return Http.executeNode(originalNode, this, data);
	}

}
