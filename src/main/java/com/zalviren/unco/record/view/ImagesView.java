/*
 * Supplies a selectable list of drawable images with captions to ListRecordView. Each item's
 * content names a drawable resource in the app's package, resolved by name at bind time. Selection
 * adds a circular border behind the image and checks the caption.
 */
package com.zalviren.unco.record.view;

import android.content.res.Resources;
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

public class ImagesView extends ListRecordView {

    public ImagesView(ViewGroup viewGroup, int resource, LayoutInflater inflater, RecordItem recordItem) {
        super(viewGroup, resource, inflater, recordItem);
    }

    public ImagesView(ViewGroup viewGroup, LayoutInflater inflater, RecordItem recordItem) {
        super(viewGroup, inflater, recordItem);
    }

    @Override
    protected SelectorAdapter.SelectorItemHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_selector, viewGroup, false);
        return new ImageHolder(view);
    }

    private class ImageHolder extends SelectorAdapter.SelectorItemHolder {

        private Resources resources;
        private String packageName;
        private ImageView image;
        private CheckedTextView text;

        public ImageHolder(View itemView) {
            super(itemView);
            // Resources and the package name are cached per holder, so each bind only does the
            // name lookup.
            resources = itemView.getResources();
            packageName = itemView.getContext().getPackageName();
            image = (ImageView) itemView.findViewById(R.id.item_selector_imageView);
            text = (CheckedTextView) itemView.findViewById(R.id.item_selector_textView);
        }

        @Override
        public void setData(Item data, boolean isSelect) {
            int resId = getResId(data.content);
            image.setImageResource(resId);
            if (isSelect) {
                // Both branches set a background because holders are recycled; without the else, a
                // holder that was selected before would keep its border.
                image.setBackgroundResource(R.drawable.circle_border_primary);
            } else {
                image.setBackgroundColor(Color.TRANSPARENT);
            }

            text.setChecked(isSelect);
            text.setText(data.key);
        }

        /**
         * Returns getIdentifier's result, which is 0 for a name with no drawable. The value -1
         * comes back only if the lookup throws.
         */
        private int getResId(String name) {
            int res = -1;
            try {
                res = resources.getIdentifier(name, "drawable", packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

    }
}
