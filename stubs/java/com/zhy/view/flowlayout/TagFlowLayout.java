// Stand-in for the flow-layout library's TagFlowLayout, written from this app's callers.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout of tags from a TagAdapter. Each tag is wrapped in a checkable view (its view shares
 * the wrapper's state, so a state_checked look works); a tap toggles it, several may be selected.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private OnSelectListener onSelectListener;
    private final Set<Integer> selected = new HashSet<Integer>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /** Rebuilds the tags and clears the selection. */
    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        // Every setAdapter clears the selection. The library's TagAdapter can preset checked
        // positions with setSelectedList, and this stub's adapter has no such hook.
        removeAllViews();
        selected.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            final TagView tagView = new TagView(getContext());
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            tagView.setLayoutParams(lp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) lp)
                    : generateDefaultLayoutParams());
            // The margins apply to the wrapper in the flow, not twice.
            int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(new FrameLayout.LayoutParams(lp == null ? wrap : lp.width, lp == null ? wrap : lp.height));
            view.setDuplicateParentStateEnabled(true);
            view.setClickable(false);
            tagView.addView(view);
            final int position = i;
            // A tap here always toggles its tag, and any number of tags may stay checked. The
            // library's max_select attribute can cap that count; this stub reads no attributes.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tagView.toggle();
                    if (tagView.isChecked()) {
                        selected.add(position);
                    } else {
                        selected.remove(position);
                    }
                    if (onSelectListener != null) {
                        onSelectListener.onSelected(new HashSet<Integer>(selected));
                    }
                }
            });
            addView(tagView);
        }
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<Integer>(selected);
    }

    private static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}
