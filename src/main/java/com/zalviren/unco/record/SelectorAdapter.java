/*
 * RecyclerView adapter over a list of Items that tracks which ones the user has selected.
 * Subclasses supply the row holder; each bind passes the Item and whether it is in the selection.
 * Clicks update the selection according to the choose type given at construction.
 */
package com.zalviren.unco.record;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.recyclerview.HFAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectorAdapter extends HFAdapter {
    private LayoutInflater inflater;
    private List<Item> datas;
    /**
     * Items are matched with equals through contains and remove; getSelectItems hands out this
     * list itself, so callers see later changes and their edits change the selection.
     */
    private List<Item> selectItems = new ArrayList<Item>();
    private int chooseType;


    public SelectorAdapter(LayoutInflater inflater, int chooseType, List<Item> datas) {

        this.inflater = inflater;
        this.datas = datas;
        this.chooseType = chooseType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup viewGroup, int type) {
        return onCreateViewHolderHFImp(viewGroup, inflater);

    }

    public abstract SelectorItemHolder onCreateViewHolderHFImp(ViewGroup viewGroup,
                                                               LayoutInflater inflater);

    @Override
    public void onBindViewHolderHF(android.support.v7.widget.RecyclerView.ViewHolder holder,
                                   int position) {
        Item item = datas.get(position);
        boolean isSelect = selectItems.contains(item);
        // The cast relies on onCreateViewHolderHFImp, whose return type guarantees a
        // SelectorItemHolder.
        SelectorItemHolder itemHolder = (SelectorItemHolder) holder;
        itemHolder.setData(item, isSelect);

    }

    @Override
    public int getItemCountHF() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(holder, position);
        // CHOOSE_SINGLE is single choice; any other value toggles items. Single choice redraws
        // every row, because the previously selected row must also be unmarked.
        Item item = datas.get(position);
        // 如果是单选
        if (chooseType == RecordItem.CHOOSE_SINGLE) {
            // 只保留当前选中项
            selectItems.clear();
            // Tapping the already selected item keeps it selected; single choice never empties the
            // selection once something is picked, except through notifyDataChanged.
            selectItems.add(item);
            notifyDataSetChangedHF();

        } else {
            if (selectItems.contains(item)) {
                selectItems.remove(item);
            } else {
                selectItems.add(item);
            }
            notifyItemChangedHF(position);
        }
    }


    public void notifyDataChanged(List<Item> datas) {
        this.datas = datas;
        // New data clears the selection, since the old selected Items may not be in the new list.
        selectItems.clear();
        notifyDataSetChangedHF();
    }


    public List<Item> getSelectItems() {
        return selectItems;
    }


    public static abstract class SelectorItemHolder extends RecyclerView.ViewHolder {
        public SelectorItemHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(Item item, boolean isSelect);
    }

}
