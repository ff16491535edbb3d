/*
 * Base for editable record fields shown as a selectable list. The constructor inflates the layout,
 * titles it with the field name, picks a horizontal list or a grid from the record's column count,
 * and binds a SelectorAdapter over the record's items. Subclasses supply only the item holders,
 * through createViewHolder, which the adapter calls whenever it needs a row. Selection goes in and
 * out as arrays of item ids.
 */
package com.zalviren.unco.record.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalviren.unco.R;
import com.zalviren.unco.record.Item;
import com.zalviren.unco.record.RecordItem;
import com.zalviren.unco.record.SelectorAdapter;
import com.zalviren.unco.view.recyclerview.FixedGridLayoutManager;

import java.util.List;

public abstract class ListRecordView extends RecordView {

    private View view;
    private TextView textView;
    private RecyclerView recyclerView;
    private SelectorAdapter selectorAdapter;
    private RecordItem recordItem;

    public ListRecordView(ViewGroup viewGroup, int resource, LayoutInflater inflater, RecordItem recordItem) {
        super(viewGroup, resource, inflater, recordItem);
        this.recordItem = recordItem;
        Context context = inflater.getContext();

        // A resource of -1, which the shorter constructor passes, selects the default
        // view_record_list layout.
        view = inflater.inflate(-1 == resource ? R.layout.view_record_list : resource, viewGroup, false);
        textView = (TextView) view.findViewById(R.id.view_record_textView);
        recyclerView = (RecyclerView) view.findViewById(R.id.view_record_recyclerView);

        if (null != textView) {
            textView.setText(recordItem.fieldName);
        }

        // A column count of 0 or 1 gives a single horizontal row; a count of 3 gives a
        // three-column grid.
        if (recordItem.column <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        } else {
            recyclerView.setLayoutManager(new FixedGridLayoutManager(context, recordItem.column));
        }

        recyclerView.setAdapter(selectorAdapter = new SelectorAdapter(inflater, recordItem.chooseType, recordItem.datas) {

            @Override
            public SelectorItemHolder onCreateViewHolderHFImp(ViewGroup viewGroup, LayoutInflater inflater) {
                return ListRecordView.this.createViewHolder(inflater, viewGroup);
            }
        });
    }

    protected abstract SelectorAdapter.SelectorItemHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup);

    public ListRecordView(ViewGroup viewGroup, LayoutInflater inflater, RecordItem recordItem) {
        this(viewGroup, -1, inflater, recordItem);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void clearSelectItems() {
        setSelectItems(null);
    }

    @Override
    public String[] getSelectItems() {
        List<Item> items = selectorAdapter.getSelectItems();
        // Returns the ids in the order the adapter holds them, and returns null rather than an
        // empty array when nothing is selected.
        String[] vals = null;
        if (!items.isEmpty()) {
            vals = new String[items.size()];
            for (int i = 0, len = items.size(); i < len; i++) {
                vals[i] = items.get(i).id;
            }
        }
        return vals;
    }

    @Override
    public void setSelectItems(Object value) {
        List<Item> items = selectorAdapter.getSelectItems();
        items.clear();
        if (null != value) {
            // value must be a String[]; any other type throws ClassCastException. Each datas item
            // whose id matches is added, so {"2","5"} selects the items with ids 2 and 5 in that
            // order, and a repeated id adds its item again. notifyDataSetChanged then rebinds the
            // rows to the new selection.
            for (String val : (String[]) value) {
                for (Item item : recordItem.datas) {
                    if (val.equals(item.id)) {
                        items.add(item);
                    }
                }
            }
        }

        selectorAdapter.notifyDataSetChanged();
    }
}
