/*
 * Obtains the app configuration either from the server through refresh or from an already-fetched
 * response string through parse; both decode the result field into AppConfig. No paging is
 * offered.
 */
package com.zalviren.unco.modle.datasource;

import com.google.gson.Gson;
import com.shizhefei.mvc.IDataSource;
import com.zalviren.unco.modle.etries.AppConfig;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

import java.util.HashMap;
import java.util.Map;

public class ConfigDataSource implements IDataSource<AppConfig> {

	private static final String url = "https://api.service.example/app/config";
	
	@Override
	public AppConfig refresh() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		Result ret = Http.executeAuthGet(url, params, null);
		//check
		if(ret.status != 200){
			throw new BizException(ret);
		}
		return new Gson().fromJson(ret.result, AppConfig.class);
	}

	@Override
	public AppConfig loadMore() throws Exception {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}
	
	/**
	 * Parses raw response text through Http.jsonToResultData; a status other than 200 throws a
	 * plain Exception with no message, whereas refresh throws a BizException.
	 */
	public static AppConfig parse(String res) throws Exception{
		Result ret = Http.jsonToResultData(res);
		if(ret.status != 200){
			throw new Exception();
		}
		//json
		return new Gson().fromJson(ret.result, AppConfig.class);
	}
	
}
