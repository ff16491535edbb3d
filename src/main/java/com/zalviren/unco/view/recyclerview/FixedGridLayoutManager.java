/*
 * Builds a GridLayoutManager with the given span count and adds nothing of its own; the
 * constructor only forwards both arguments.
 */
package com.zalviren.unco.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * RecyclerView为wrap_content（放在ScrollView里）时也量出全部行的高度，
 * 25.x 的GridLayoutManager已经自动测量
 */
public class FixedGridLayoutManager extends GridLayoutManager {

    public FixedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
