/*
 * Callbacks for a refresh starting, and ending with loaded data.
 */
package com.shizhefei.filemanager.ui.views.fileview.base;

public interface OnStateChangeListener<DATA> {
    public void onStartRefresh();

    public void onEndRefresh(DATA entity);

}
