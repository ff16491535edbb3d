/*
 * Exception carrying a server Result, logging its message and status under the "http" tag when it
 * is constructed so failures show in the log.
 */
package com.zalviren.unco.utils.http;

import com.shizhefei.log.LogUtil;

public class BizException extends Exception {
	private static final long serialVersionUID = -5711678760157956618L;
	private Result resultData;

	public BizException(Result resultData) {
		this.resultData = resultData;
		LogUtil.d("http",resultData.message + " " + resultData.status);
	}

	public Result getResultData() {
		return resultData;
	}

	public void setResultData(Result resultData) {
		this.resultData = resultData;
	}
	
}
