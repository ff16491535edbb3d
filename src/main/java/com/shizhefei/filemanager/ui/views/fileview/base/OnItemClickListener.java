package com.shizhefei.filemanager.ui.views.fileview.base;

import android.view.View;

/**
 * FileAdapter ignores the returned value; only the click position is used.
 */
public interface OnItemClickListener {
    /**
     * @param view
     * @param position
     * @return 是否拦截
     */
    public boolean onItemClick(View view, int position);
}
