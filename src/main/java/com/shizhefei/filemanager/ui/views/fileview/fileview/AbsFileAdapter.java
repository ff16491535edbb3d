/*
 * Base for adapters over a FileInfo list that adds switching between the grid and list layouts and
 * a settable item click listener.
 */
package com.shizhefei.filemanager.ui.views.fileview.fileview;

import android.support.v7.widget.RecyclerView;

import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.ui.views.fileview.base.OnItemClickListener;

import java.util.List;

public abstract class AbsFileAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerViewHelper.DataAdapter<List<FileInfo>, VH> {

    public static final int LAYOUTTYPE_GRID = 0;// 网格
    public static final int LAYOUTTYPE_LIST = 2;// 列表

    public abstract void setLayoutType(int type);

    public abstract OnItemClickListener getOnItemClickListener();

    public abstract void setOnItemClickListener(OnItemClickListener l);
}
