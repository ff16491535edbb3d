/*
 * Pages locally stored notices ten at a time, using the time of the last notice on each page as
 * the cursor for the next.
 */
package com.zalviren.unco.modle.datasource;

import com.shizhefei.mvc.IDataSource;
import com.zalviren.unco.modle.dao.NoticeDao;
import com.zalviren.unco.modle.table.Notice;

import java.util.List;

public class MessageDataSource implements IDataSource<List<Notice>> {

	private boolean hasMore = true;
	private String mLastTime;
	private static final int NUM = 10;

	@Override
	public List<Notice> refresh() throws Exception {
		return load(null);
	}

	@Override
	public List<Notice> loadMore() throws Exception {
		return load(mLastTime);
	}

	private List<Notice> load(String lastTime) {
		List<Notice> messages = NoticeDao.getNotices(lastTime, NUM);
		if (messages != null && !messages.isEmpty()) {
			mLastTime = messages.get(messages.size() - 1).time;
			// A full page of ten means more may follow; a short page ends paging, e.g. seven rows
			// set hasMore to false.
			hasMore = (messages.size() == NUM);
		} else {
			hasMore = false;
		}
		return messages;
	}

	@Override
	public boolean hasMore() {
		return hasMore;
	}

}
