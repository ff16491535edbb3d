/*
 * Searches diseases by name page by page on top of ListDataSource: loadData sends the page as p
 * and the keyword as name, checks the status, and wraps the parsed Disease list with the response
 * in a ResultData.
 */
package com.zalviren.unco.modle.datasource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalviren.unco.modle.etries.Disease;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDiseaseDataSource extends ListDataSource<Disease> {

	private static final String URL = "https://api.service.example/sdl/disease";
	
	private String keyword;

	public SearchDiseaseDataSource(String keyword) {
		super();
		this.keyword = keyword;
	}

	@Override
	protected ResultData<List<Disease>> loadData(int page) throws Exception{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("p", page);
		params.put("name", keyword);
		Result ret = Http.executeAuthGet(URL, params, null);
		//check
		if(ret.status != 200){
			throw new BizException(ret);
		}
		//jsonToObject
		Gson gson = new Gson();
		Type type = new TypeToken<List<Disease>>() { }.getType();
		return new ResultData<List<Disease>>(ret, gson.<List<Disease>>fromJson(ret.result, type));
	}

}
