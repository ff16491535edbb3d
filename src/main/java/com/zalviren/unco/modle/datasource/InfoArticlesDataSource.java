/*
 * Supplies AbsArticlesDataSource with the articles of one category, requested by appending the
 * category id to the category path.
 */
package com.zalviren.unco.modle.datasource;

import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

import java.util.HashMap;
import java.util.Map;

public class InfoArticlesDataSource extends AbsArticlesDataSource {

	private static final String url = "https://api.service.example/articles/category/";

	private String categoryId;

	public InfoArticlesDataSource(String categoryId) {
		super();
		this.categoryId = categoryId;
	}

	@Override
	protected Result loadData(int page) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// The page number goes out as the current parameter, e.g. loadMore after page 1 sends
		// current=2.
		params.put("current", page);
		return Http.executeAuthGet(url + categoryId, params, null);
	}

}
