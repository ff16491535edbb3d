/*
 * Pages article lists from the server: refresh loads page 1, loadMore loads the page after the
 * stored one, and subclasses only supply the HTTP call for a page number. Each load checks the
 * status, parses the result JSON into Article objects and stores the server's paging info, which
 * hasMore compares against.
 */
package com.zalviren.unco.modle.datasource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shizhefei.mvc.IDataSource;
import com.zalviren.unco.modle.etries.Article;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

import java.lang.reflect.Type;
import java.util.List;

public abstract class AbsArticlesDataSource implements IDataSource<List<Article>> {

	// 存放当前加载的页数，实现分页
	private int page;
	private Http.Paging info;

	protected Gson gson = new Gson();

	@Override
	public final List<Article> refresh() throws Exception {
		List<Article> articles = load(1);
		page = 1;
		return articles;
	}

	@Override
	public final List<Article> loadMore() throws Exception {
		return load(page + 1);
	}

	@Override
	public final boolean hasMore() {
		// Before any load there is no paging info, so more is reported.
		return info == null || page < info.count;
	}

	private List<Article> load(int page) throws Exception {
		Result ret = loadData(page);
		if (ret.status != 200) {
			throw new BizException(ret);
		}
		Type type = new TypeToken<List<Article>>() {
		}.getType();
		List<Article> articles = gson.fromJson(ret.result, type);
		info = ret.paging;
		this.page = info.current;
		return articles;
	}

	protected abstract Result loadData(int page) throws Exception;
}
