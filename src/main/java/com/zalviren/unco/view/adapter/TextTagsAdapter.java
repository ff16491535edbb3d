/*
 * Fills a FlowLayout with one freshly inflated item_tag TextView per item, whose text comes from
 * getItemText. By default that text is String.valueOf, so a null item shows as "null"; subclasses
 * override getItemText to format items.
 */
package com.zalviren.unco.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalviren.unco.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class TextTagsAdapter<T> extends TagAdapter<T> {
    private LayoutInflater inflater;

    public TextTagsAdapter(LayoutInflater inflater, List<T> datas) {
        super(datas);
        this.inflater = inflater;
    }

    public TextTagsAdapter(LayoutInflater inflater, T[] datas) {
        super(datas);
        this.inflater = inflater;
    }

    @Override
    public View getView(FlowLayout parent, int position, T t) {
        // The root of item_tag must be a TextView. No view is reused, so each call inflates a new
        // one.
        TextView textView = (TextView) inflater.inflate(R.layout.item_tag, parent, false);
        textView.setText(getItemText(t));
        return textView;
    }

    protected String getItemText(T t) {
        return String.valueOf(t);
    }
}
