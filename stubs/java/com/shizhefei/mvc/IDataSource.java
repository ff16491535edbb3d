// Stand-in for the com.shizhefei.mvc library (MVCHelper), written from the app's callers.
package com.shizhefei.mvc;

/**
 * 数据源：refresh() 和 loadMore() 在后台线程执行，可以做阻塞的网络或数据库操作。
 */
public interface IDataSource<DATA> {
    DATA refresh() throws Exception;

    DATA loadMore() throws Exception;

    boolean hasMore();
}
