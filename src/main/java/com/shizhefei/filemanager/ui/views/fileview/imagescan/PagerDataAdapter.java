/*
 * Recycling pager adapter base with a typed setData and getData pair and an isEmpty test on the
 * page count.
 */
package com.shizhefei.filemanager.ui.views.fileview.imagescan;

import com.shizhefei.view.viewpager.RecyclingPagerAdapter;

public abstract class PagerDataAdapter<DATA>  extends RecyclingPagerAdapter {
	public abstract void setData(DATA data, boolean downorUp);

	public abstract DATA getData();

	public boolean isEmpty() {
		return getCount() == 0;
	}
}
