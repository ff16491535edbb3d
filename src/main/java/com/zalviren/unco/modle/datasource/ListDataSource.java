/*
 * Generic paging base for lists: for each page, subclasses return a ResultData holding the status,
 * paging info and parsed items, and this class tracks the last loaded page and whether more pages
 * exist.
 */
package com.zalviren.unco.modle.datasource;

import com.google.gson.Gson;
import com.shizhefei.mvc.IDataSource;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.ResultData;

import java.util.List;

public abstract class ListDataSource<T> implements IDataSource<List<T>> {

	// 存放当前加载的页数，实现分页
	private int page;
	private Http.Paging info;

	protected Gson gson = new Gson();

	@Override
	public final List<T> refresh() throws Exception {
		List<T> items = load(1);
		page = 1;
		return items;
	}

	@Override
	public final List<T> loadMore() throws Exception {
		return load(page + 1);
	}

	@Override
	public final boolean hasMore() {
		return info == null || page < info.count;
	}

	private List<T> load(int page) throws Exception {
		ResultData<List<T>> ret = loadData(page);
		if (ret.status != 200) {
			throw new BizException(ret);
		}
		info = ret.paging;
		// A response without paging is treated as a single page, so after the first load page 1 is
		// not below count 1 and hasMore is false.
		if(info == null){
			//no paging
			info = new Http.Paging();
			info.count = 1;
		}
		this.page = page;
		return ret.data;
	}

	protected abstract ResultData<List<T>> loadData(int page) throws Exception;
}
