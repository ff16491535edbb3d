/*
 * Supplies a selectable list of text buttons to ListRecordView by creating holders from
 * item_selector2. In each holder a CheckedTextView shows the item's key, and its checked state
 * mirrors whether the item is selected.
 */
package com.zalviren.unco.record.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.zalviren.unco.R;
import com.zalviren.unco.record.Item;
import com.zalviren.unco.record.RecordItem;
import com.zalviren.unco.record.SelectorAdapter;

public class ButtonsView extends ListRecordView {

    public ButtonsView(ViewGroup viewGroup, int resource, LayoutInflater inflater, RecordItem recordItem) {
        super(viewGroup, resource, inflater, recordItem);
    }

    public ButtonsView(ViewGroup viewGroup, LayoutInflater inflater, RecordItem recordItem) {
        super(viewGroup, inflater, recordItem);
    }

    @Override
    protected SelectorAdapter.SelectorItemHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_selector2, viewGroup, false);
        return new ButtonHolder(view);
    }

    private class ButtonHolder extends SelectorAdapter.SelectorItemHolder {

        private CheckedTextView text;

        public ButtonHolder(View itemView) {
            super(itemView);
            text = (CheckedTextView) itemView.findViewById(R.id.item_selector2_textView);
        }

        /**
         * Both the text and the checked state are set on every bind, because RecyclerView reuses
         * holders and a recycled button would otherwise keep the previous item's check.
         */
        @Override
        public void setData(Item data, boolean isSelect) {
            text.setText(data.key);
            text.setChecked(isSelect);
        }
    }
}
