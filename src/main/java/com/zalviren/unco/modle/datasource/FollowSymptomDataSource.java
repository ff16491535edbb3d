/*
 * Fetches the follow-up symptoms and diseases for a gender and a chosen symptom in one
 * authenticated GET and returns them together as a Data2 of two arrays. There is no paging.
 */
package com.zalviren.unco.modle.datasource;

import com.google.gson.Gson;
import com.shizhefei.mvc.IDataSource;
import com.shizhefei.mvc.data.Data2;
import com.zalviren.unco.modle.etries.Disease;
import com.zalviren.unco.record.Symptom;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FollowSymptomDataSource implements IDataSource<Data2<Symptom[], Disease[]>> {

	public static final String GENDER_MAN = "1";
	public static final String GENDER_WOMAN = "2";
	
	private static final String URL = "https://api.service.example/sdl/followSymptom";
	
	private String gender;
	private String symptomId;
	
	public FollowSymptomDataSource(String gender, String symptomId) {
		super();
		this.gender = gender;
		this.symptomId = symptomId;
	}


	@Override
	public Data2<Symptom[], Disease[]> refresh() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("gender", gender);
		params.put("symptomId", symptomId);
		Result ret = Http.executeAuthGet(URL, params, null);
		if(ret.status != 200){
			throw new BizException(ret);
		}
		// The result is read as a JSON object first so that the two arrays can be decoded
		// separately; either key may be absent.
		JSONObject jsonObject = new JSONObject(ret.result);
		Symptom symptoms[] = null;
		Disease diseases[] = null;
		// A missing key leaves that array null rather than empty, so either half of the returned
		// Data2 can be null.
		if(jsonObject.has("symptoms")){
			// The value is taken as text and decoded by Gson into a Symptom array.
			symptoms = new Gson().fromJson(jsonObject.getString("symptoms"), Symptom[].class);
		}
		if(jsonObject.has("diseases")){
			diseases = new Gson().fromJson(jsonObject.getString("diseases"), Disease[].class);
		}
		return new Data2<Symptom[], Disease[]>(symptoms, diseases);
	}

	@Override
	public Data2<Symptom[], Disease[]> loadMore() throws Exception {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}
}
