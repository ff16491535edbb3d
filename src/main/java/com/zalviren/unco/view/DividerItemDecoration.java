/*
 * Draws a horizontal line of a given thickness and color below every RecyclerView item.
 * getItemOffsets reserves the space under each child, and onDraw paints into that gap, optionally
 * inset from both sides.
 */
package com.zalviren.unco.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的分割线，默认是竖直列表的细线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = 1;

    private int size;
    private int padding;
    private Paint paint = new Paint();

    public DividerItemDecoration(Context context) {
        // Default divider: 1 pixel, opaque light gray.
        this(context, VERTICAL, 1, 0xFFE5E5E5);
    }

    /**
     * @param orientation 只有竖直列表（1）
     * @param size        分割线的像素大小
     */
    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        this.size = size;
        paint.setColor(color);
    }

    /**
     * 分割线两端缩进的像素
     */
    public DividerItemDecoration setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves size pixels below every item, including the last one.
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Follows the child's bottom margin and translationY, so the line moves along with
            // item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            // Example: a parent 720 wide with no padding and a padding of 32 gives a line from x
            // 32 to x 688.
            c.drawRect(parent.getPaddingLeft() + padding, top, parent.getWidth() - parent.getPaddingRight() - padding, top + size, paint);
        }
    }
}
