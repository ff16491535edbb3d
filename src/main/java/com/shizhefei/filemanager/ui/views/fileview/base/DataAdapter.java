/*
 * Abstract RecyclerView adapter that also stores and returns a whole data object; emptiness is
 * judged only from getItemCount.
 */
package com.shizhefei.filemanager.ui.views.fileview.base;

import android.support.v7.widget.RecyclerView;

public abstract class DataAdapter<DATA, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * 设置数据源
     */
    public abstract void setData(DATA data, boolean isRefresh);

    /**
     * 获取数据源
     */
    public abstract DATA getData();

    /**
     * 是否为空数据
     */
    public boolean isEmpty() {
        // Zero items counts as empty, whatever getData would return.
        return getItemCount() == 0;
    }
}
