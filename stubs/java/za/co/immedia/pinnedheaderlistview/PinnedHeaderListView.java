// Stand-in for the pinned-header list library's PinnedHeaderListView, written from this app's callers.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView over a SectionedBaseAdapter. It draws the header of the top section pinned at the top
 * (pushed up by the next header) and turns row clicks into section and item clicks.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * In the library, OnItemClickListener is an abstract class that itself implements
     * AdapterView.OnItemClickListener and is set straight on the list. Here it is an interface
     * that setOnItemClickListener wraps.
     */
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, SectionedBaseAdapter adapter, View view, int section, int position, long id);

        void onSectionClick(AdapterView<?> adapterView, SectionedBaseAdapter adapter, View view, int section, long id);
    }

    private View pinnedHeader;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SectionedBaseAdapter sectionedAdapter() {
        ListAdapter adapter = getAdapter();
        while (adapter instanceof WrapperListAdapter && !(adapter instanceof SectionedBaseAdapter)) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
                SectionedBaseAdapter adapter = sectionedAdapter();
                // Positions count the list's own header views first.
                int position = rawPosition - getHeaderViewsCount();
                if (adapter == null || position < 0 || position >= adapter.getCount()) {
                    return;
                }
                int section = adapter.getSectionForPosition(position);
                int inSection = adapter.getPositionInSectionForPosition(position);
                if (inSection < 0) {
                    listener.onSectionClick(parent, adapter, view, section, id);
                } else {
                    listener.onItemClick(parent, adapter, view, section, inSection, id);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        SectionedBaseAdapter adapter = sectionedAdapter();
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || first < 0 || first >= adapter.getCount() || getChildCount() == 0) {
            return;
        }
        int section = adapter.getSectionForPosition(first);
        pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedHeader.getMeasuredHeight();
        pinnedHeader.layout(0, 0, getWidth(), height);
        int top = 0;
        // The next section's header row pushes the pinned one up.
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (position > first && position < adapter.getCount() && adapter.isSectionHeader(position)) {
                top = Math.min(0, getChildAt(i).getTop() - height);
                break;
            }
        }
        canvas.save();
        canvas.translate(0, top);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
