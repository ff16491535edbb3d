/*
 * Supplies a selectable list of colored circles with captions to ListRecordView. Each item's
 * content is a color string drawn as a filled circle. Selection puts a bordered background behind
 * the circle and checks the caption, which shows the item's key.
 */
package com.zalviren.unco.record.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.zalviren.unco.R;
import com.zalviren.unco.record.Item;
import com.zalviren.unco.record.RecordItem;
import com.zalviren.unco.record.SelectorAdapter;
import com.zalviren.unco.view.CircleDrawable;

public class ColorsView extends ListRecordView {


    public ColorsView(ViewGroup viewGroup, LayoutInflater inflater, RecordItem recordItem) {
        super(viewGroup, inflater, recordItem);
    }

    public ColorsView(ViewGroup viewGroup, int resource, LayoutInflater inflater, RecordItem recordItem) {
        super(viewGroup, resource, inflater, recordItem);
    }

    @Override
    protected SelectorAdapter.SelectorItemHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_selector, viewGroup, false);
        return new ColorHolder(view);
    }

    private class ColorHolder extends SelectorAdapter.SelectorItemHolder {

        private ImageView image;
        private CheckedTextView text;

        public ColorHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_selector_imageView);
            text = (CheckedTextView) itemView.findViewById(R.id.item_selector_textView);
        }

        @Override
        public void setData(Item data, boolean isSelect) {
            // content must be a string that Color.parseColor accepts; otherwise that call throws
            // out of setData.
            image.setImageDrawable(new CircleDrawable(Color.parseColor(data.content)));
            if (isSelect) {
                image.setBackgroundResource(R.drawable.circle_border_primary);
            } else {
                image.setBackgroundColor(Color.TRANSPARENT);
            }

            text.setChecked(isSelect);
            text.setText(data.key);
        }
    }
}
