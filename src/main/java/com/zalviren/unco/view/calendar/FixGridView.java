/*
 * GridView that measures itself tall enough to show all of its rows.
 */
package com.zalviren.unco.view.calendar;

import android.content.Context;
import android.widget.GridView;

/**
 * 显示全部行的GridView，可以放在ScrollView里
 */
public class FixGridView extends GridView {

    public FixGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is limited to 30 bits because the top two bits of a MeasureSpec hold the mode.
        // AT_MOST with this huge limit lets every row be measured.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
