/*
 * Asks the server which diseases match a main symptom plus accompanying symptoms for a gender, in
 * one authenticated GET that returns a Disease list; there is no paging.
 */
package com.zalviren.unco.modle.datasource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shizhefei.mvc.IDataSource;
import com.zalviren.unco.modle.etries.Disease;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryDiseaseBySymptomDataSource implements IDataSource<List<Disease>> {
	
	public static final String GENDER_MAN = "1";
	public static final String GENDER_WOMAN = "2";
	
	private static final String URL = "https://api.service.example/sdl/calculate";
	
	// 性别
	private String gender;
	// 症状
	private String symptomId;
	// 伴随症状
	private String[] symptomIds;
	
	
	
	/**
	 * symptomIds must not be null, since refresh iterates over it; an empty array sends the main
	 * symptom alone.
	 */
	public QueryDiseaseBySymptomDataSource(String symptomId,
			String[] symptomIds, String gender) {
		super();
		this.symptomId = symptomId;
		this.symptomIds = symptomIds;
		this.gender = gender;
	}

	@Override
	public List<Disease> refresh() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("gender", gender);
		// Joins the ids into one comma-separated list with the main symptom first, e.g. "3" with
		// {"5","8"} gives "3,5,8".
		StringBuilder builder = new StringBuilder(symptomId);
		for(String id : symptomIds){
			builder.append(",").append(id);
		}
		params.put("symptomIds", builder.toString());
		Result ret = Http.executeAuthGet(URL, params, null);
		// A status other than 200 becomes a BizException carrying the result.
		if(ret.status != 200){
			throw new BizException(ret);
		}
		//jsonToObject
		Gson gson = new Gson();
		Type type = new TypeToken<List<Disease>>() { }.getType();
		return gson.fromJson(ret.result, type);
	}

	@Override
	public List<Disease> loadMore() throws Exception {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}

	
}
