// Stand-in for the android-wheel library's WheelView, written from this app's callers.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Vertical picker: shows visibleItems rows from the adapter with the current item in the middle.
 * Dragging moves the current item one row per row height, a fling keeps going a few rows, a tap
 * on an outer row selects it. Changes are told to the changing listeners.
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private Drawable foreground;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private VelocityTracker velocityTracker;
    private float lastY;
    private float downY;
    private float dragged;
    private int flingLeft;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }
    };

    /**
     * A fling moves the current item one whole row every 40 ms for flingLeft rows, and a drag
     * jumps one row per row height. The library's wheel instead scrolls smoothly by pixels through
     * its scroller and then settles on the nearest item.
     */
    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (flingLeft == 0) {
                return;
            }
            int step = flingLeft > 0 ? 1 : -1;
            flingLeft -= step;
            int old = currentItem;
            setCurrentItem(currentItem + step);
            if (old == currentItem) {
                flingLeft = 0;
            } else {
                postDelayed(this, 40);
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildRows();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuildRows();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        foreground = ContextCompat.getDrawable(getContext(), resource);
        invalidate();
    }

    public void setShadowColor(int start, int middle, int end) {
        int[] colors = new int[]{start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(observer);
        }
        viewAdapter = adapter;
        removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        dataChanged();
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Out of range: a cyclic wheel wraps, another one clamps. Without items the index is kept
     * as given until an adapter comes. The change is shown at once, animated or not.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        // On an empty wheel the library's setCurrentItem returns without changing anything. On a
        // wheel that isn't cyclic, it also ignores an index out of range. This stub keeps the
        // index in the first case and clamps it in the second.
        if (count > 0) {
            index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuildRows();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Re-reads the count; a current item past the end moves to the last item. */
    private void dataChanged() {
        int count = getItemsCount();
        if (count > 0 && (currentItem >= count || currentItem < 0)) {
            setCurrentItem(currentItem < 0 ? 0 : count - 1);
        }
        rebuildRows();
    }

    /** Binds the rows: row visibleItems / 2 shows the current item. */
    private void rebuildRows() {
        int count = getItemsCount();
        if (count <= 0) {
            removeAllViews();
            return;
        }
        while (getChildCount() > visibleItems) {
            removeViewAt(getChildCount() - 1);
        }
        int half = visibleItems / 2;
        for (int row = 0; row < visibleItems; row++) {
            int off = row - half;
            int index = currentItem + off;
            boolean shown = index >= 0 && index < count;
            if (cyclic) {
                // Each item shows once, so a short cyclic list leaves the outer rows empty.
                index = ((index % count) + count) % count;
                shown = off >= -(count - 1) / 2 && off <= count / 2;
            }
            View old = row < getChildCount() ? getChildAt(row) : null;
            View view = viewAdapter.getItem(shown ? index : 0, old, this);
            if (view != old) {
                if (old != null) {
                    removeViewAt(row);
                }
                addView(view, row);
            }
            view.setVisibility(shown ? VISIBLE : INVISIBLE);
        }
    }

    private int rowHeight() {
        int h = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        return h > 0 ? h : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int h = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(flingStep);
                flingLeft = 0;
                lastY = downY = event.getY();
                dragged = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragged += lastY - event.getY();
                lastY = event.getY();
                while (dragged >= h) {
                    dragged -= h;
                    setCurrentItem(currentItem + 1);
                }
                while (dragged <= -h) {
                    dragged += h;
                    setCurrentItem(currentItem - 1);
                }
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getY() - downY) < slop) {
                    int row = (int) (event.getY() / h) - visibleItems / 2;
                    setCurrentItem(currentItem + row);
                } else {
                    velocityTracker.computeCurrentVelocity(1000);
                    flingLeft = (int) (-velocityTracker.getYVelocity() / (h * 4));
                    post(flingStep);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /** The foreground goes under the rows, so the selected text stays readable; the shadows over them. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int center = getChildCount() > visibleItems / 2 ? visibleItems / 2 : -1;
        View row = center >= 0 ? getChildAt(center) : null;
        if (foreground != null && row != null) {
            foreground.setBounds(0, row.getTop(), getWidth(), row.getBottom());
            foreground.draw(canvas);
        }
        super.dispatchDraw(canvas);
        if (topShadow != null && row != null) {
            topShadow.setBounds(0, 0, getWidth(), row.getTop());
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, row.getBottom(), getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }
}
