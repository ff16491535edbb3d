/*
 * Builds a read-only display of a record field whose value is a JSON array of item ids, shown as
 * the matching items' key text in a two-column grid under the field name. The constructor resolves
 * the ids against the record's items once and hands the result to a SelectorAdapter whose holders
 * only set text.
 */
package com.zalviren.unco.record.show;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalviren.unco.R;
import com.zalviren.unco.record.Item;
import com.zalviren.unco.record.RecordItem;
import com.zalviren.unco.record.SelectorAdapter;
import com.zalviren.unco.view.recyclerview.FixedGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ShowListView extends ShowView {

    private View view;
    private TextView textView;
    private RecyclerView recyclerView;
    private Context context;

    public ShowListView(ViewGroup viewGroup, LayoutInflater inflater, RecordItem recordItem, String value) {
        super(viewGroup, inflater, recordItem, value);
        context = inflater.getContext();

        view = inflater.inflate(R.layout.view_recordshow_list, viewGroup, false);
        textView = (TextView) view.findViewById(R.id.view_recordshowList_textView);
        recyclerView = (RecyclerView) view.findViewById(R.id.view_recordshowList_recyclerView);

        if (null != textView) {
            textView.setText(recordItem.fieldName);
        }

        List<Item> items = recordItem.datas;
        List<Item> selectItems = new ArrayList<>();
        // Unlike a first-match search, every item whose id equals a value is added, so items that
        // share an id all appear. A null or non-array value, or a null item id, ends in the catch
        // and keeps only what matched before the failure.
        try {
            String[] values = new Gson().fromJson(value, String[].class);
            for (String v : values) {
                for (Item item : items) {
                    if (item.id.equals(v)) {
                        selectItems.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView.setLayoutManager(new FixedGridLayoutManager(context, 2));
        recyclerView.setAdapter(new SelectorAdapter(inflater, recordItem.chooseType, selectItems) {

            @Override
            public SelectorItemHolder onCreateViewHolderHFImp(ViewGroup viewGroup, LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.item_textsecondary, viewGroup, false);
                return new ItemHolder(view);
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }

    private class ItemHolder extends SelectorAdapter.SelectorItemHolder {

        private TextView text;

        public ItemHolder(View itemView) {
            super(itemView);
            // The inflated item_textsecondary root is cast straight to TextView, so that layout's
            // root must be one.
            text = (TextView) itemView;
        }

        /**
         * Selection state is ignored here; each row shows only data.key.
         */
        @Override
        public void setData(Item data, boolean isSelect) {
            text.setText(data.key);
        }
    }
}
