/*
 * Handles status 1001 by attaching an action that calls UserManager.tokenExpires; nothing runs
 * until Http.executeUIAction is called on the returned Result.
 */
package com.zalviren.unco.utils.http.nodes;

import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

public class InvalidTokenNode extends HttpNode {

	@Override
	public Result exe(Result preData) throws Exception {
		preData.action = new Http.UIAction() {
			public void exe() {
				UserManager.tokenExpires();
			}
		};
		return preData;
	}

}
