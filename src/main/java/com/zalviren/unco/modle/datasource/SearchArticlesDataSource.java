/*
 * Supplies AbsArticlesDataSource with article search results: each page request sends the page as
 * current and the keyword as key.
 */
package com.zalviren.unco.modle.datasource;

import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

import java.util.HashMap;
import java.util.Map;

public class SearchArticlesDataSource extends AbsArticlesDataSource {

	private static final String URL = "https://api.service.example/articles/search";

	/**
	 * Stored as given and sent unchanged on every page request.
	 */
	private String keyword;
	public SearchArticlesDataSource(String keyword){
		this.keyword = keyword;
	}

	@Override
	protected Result loadData(int page) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("current", page);
		params.put("key", keyword);
		return Http.executeAuthGet(URL, params, null);
	}
}
