/*
 * Supplies a vertical DividerItemDecoration built from the space_8 dimension, truncated to int
 * pixels, and the background colour read with ContextCompat.
 */
package com.zalviren.unco.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.zalviren.unco.R;

public class DividerFactory {
    /**
     * 制作文章界面线条
     */
    public static DividerItemDecoration madeArticle(Context context) {
        return new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL,
                (int) context.getResources().getDimension(R.dimen.space_8),
                ContextCompat.getColor(context, R.color.background));
    }
}
