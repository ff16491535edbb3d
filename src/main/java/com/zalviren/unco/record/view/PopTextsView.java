/*
 * Supplies a selectable list of text choices to ListRecordView. Each row is a CheckedTextView that
 * shows the item's key, with its checked state following the selection.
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

public class PopTextsView extends ListRecordView {

    public PopTextsView(ViewGroup viewGroup, int resource, LayoutInflater inflater, RecordItem recordItem) {
        super(viewGroup, resource, inflater, recordItem);
    }

    public PopTextsView(ViewGroup viewGroup, LayoutInflater inflater, RecordItem recordItem) {
        super(viewGroup, inflater, recordItem);
    }

    @Override
    protected SelectorAdapter.SelectorItemHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_textchoice_multiple, viewGroup, false);
        return new TextHolder(view);
    }

    private class TextHolder extends SelectorAdapter.SelectorItemHolder {

        private CheckedTextView text;

        public TextHolder(View itemView) {
            super(itemView);
            // The whole item_textchoice_multiple view is cast to CheckedTextView, so that layout's
            // root must be one.
            text = (CheckedTextView) itemView;
        }

        @Override
        public void setData(Item data, boolean isSelect) {
            // The checked state is set on each bind because holders are reused across items.
            text.setChecked(isSelect);
            text.setText(data.key);
        }
    }
}
