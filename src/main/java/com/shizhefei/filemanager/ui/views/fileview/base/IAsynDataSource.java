package com.shizhefei.filemanager.ui.views.fileview.base;

/**
 * 可异步加载数据的数据源
 */
public interface IAsynDataSource<DATA> extends IDataSource<DATA> {
}
