/*
 * Loads the symptom check data for one gender with a single authenticated GET and parses the JSON
 * result into CheckData; it never pages, so loadMore returns null and hasMore returns false.
 */
package com.zalviren.unco.modle.datasource;

import com.google.gson.Gson;
import com.shizhefei.mvc.IDataSource;
import com.zalviren.unco.record.CheckData;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

import java.util.HashMap;
import java.util.Map;

public class CheckDataSource implements IDataSource<CheckData> {

	
	/**
	 * Gender codes for the constructor, sent as the gender query parameter.
	 */
	public static final String GENDER_MAN = "1";
	public static final String GENDER_WOMAN = "2";
	
	private static final String URL = "https://api.service.example/sdl/symptoms";
	
	private String gender;
	
	public CheckDataSource(String gender) {
		super();
		this.gender = gender;
	}

	@Override
	public CheckData refresh() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("gender", gender);
		Result ret = Http.executeAuthGet(URL, params, null);
		// Any status other than 200 is raised as a BizException carrying the whole result.
		if(ret.status != 200){
			throw new BizException(ret);
		}
		return new Gson().fromJson(ret.result, CheckData.class);
	}

	@Override
	public CheckData loadMore() throws Exception {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}
}
