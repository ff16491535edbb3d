// Stands in for the library of package com.shizhefei.view.indicator (FixedIndicatorView), written from the app's callers.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/** Indicator whose tabs share its width equally, in one horizontal row. */
public class FixedIndicatorView extends LinearLayout implements Indicator {
    private IndicatorAdapter indicatorAdapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionTextListener onTransitionListener;
    private ScrollBar scrollBar;
    private int currentItem = 0;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateTabs();
        }
    };

    private final OnClickListener onClickTab = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int select = indexOfChild(v);
            if (select < 0) {
                return;
            }
            int preSelect = currentItem;
            setCurrentItem(select);
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(v, select, preSelect);
            }
        }
    };

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (indicatorAdapter != null) {
            indicatorAdapter.unRegistDataSetObserver(dataSetObserver);
        }
        indicatorAdapter = adapter;
        removeAllViews();
        if (adapter != null) {
            adapter.registDataSetObserver(dataSetObserver);
        }
        updateTabs();
    }

    private void updateTabs() {
        int count = indicatorAdapter == null ? 0 : indicatorAdapter.getCount();
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tab = indicatorAdapter.getView(i, old, this);
            if (tab != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                ViewGroup.LayoutParams lp = tab.getLayoutParams();
                int height = lp == null ? LayoutParams.MATCH_PARENT : lp.height;
                addView(tab, i, new LayoutParams(0, height, 1));
            }
            tab.setOnClickListener(onClickTab);
        }
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        updateSelected();
    }

    private void updateSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == currentItem);
            if (onTransitionListener != null) {
                onTransitionListener.onTransition(tab, i, i == currentItem);
            }
        }
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        currentItem = item;
        updateSelected();
    }

    @Override
    public void setOnTransitionListener(OnTransitionTextListener listener) {
        onTransitionListener = listener;
        updateSelected();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View tab = currentItem >= 0 && currentItem < getChildCount() ? getChildAt(currentItem) : null;
        boolean behind = scrollBar != null && scrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND;
        if (tab != null && behind) {
            scrollBar.draw(canvas, tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
        }
        super.dispatchDraw(canvas);
        if (tab != null && scrollBar != null && !behind) {
            scrollBar.draw(canvas, tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
        }
    }
}
