/*
 * Shows a list of items as single TextViews in a RecyclerView built on HFAdapter. Each item's text
 * comes from getItemText, which subclasses may override. notifyDataChanged either replaces the
 * list or appends to it, depending on isRefresh.
 */
package com.zalviren.unco.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.recyclerview.HFAdapter;
import com.zalviren.unco.R;

import java.util.ArrayList;
import java.util.List;

public class TextsAdapter<T> extends HFAdapter implements IDataAdapter<List<T>> {
    private LayoutInflater inflater;
    /**
     * Starts empty and is never reassigned, so getItemCountHF and isEmpty need no null checks.
     */
    private List<T> data = new ArrayList<>();

    public TextsAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.item_text, viewGroup, false);

        // The item view is used directly through itemView, so an empty anonymous holder is enough.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder vh, int position) {
        // The root of item_text must be a TextView for this cast to work.
        TextView textView = (TextView) vh.itemView;
        T t = data.get(position);
        textView.setText(getItemText(t));
    }

    @Override
    public int getItemCountHF() {
        return data.size();
    }

    protected String getItemText(T t) {
        return String.valueOf(t);
    }

    @Override
    public void notifyDataChanged(List<T> data, boolean isRefresh) {
        // A refresh clears the list first; otherwise the new items are appended. For example, 10
        // loaded items plus a further 10 with isRefresh false give 20.
        if (isRefresh) {
            this.data.clear();
        }
        this.data.addAll(data);
        notifyDataSetChangedHF();
    }

    @Override
    public List<T> getData() {
        // Returns the live list that the adapter binds from, not a copy.
        return this.data;
    }

    @Override
    public boolean isEmpty() {
        return this.data.isEmpty();
    }
}
