/*
 * Builds a read-only display of a record field whose stored value is a JSON array of item ids. It
 * labels the view with the field name, matches each id to an entry in the record's item list, and
 * shows the matches as 48dp images in a grid with one span per match. The adapter's holders read
 * the record's showType to choose between a colored circle and a named drawable, which is why the
 * record is also kept in a field.
 */
package com.zalviren.unco.record.show;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalviren.unco.R;
import com.zalviren.unco.record.Item;
import com.zalviren.unco.record.RecordItem;
import com.zalviren.unco.record.SelectorAdapter;
import com.zalviren.unco.utils.DisplayUtils;
import com.zalviren.unco.view.CircleDrawable;
import com.zalviren.unco.view.recyclerview.FixedGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ShowImageColorView extends ShowView {

    private View view;
    private TextView textView;
    private RecyclerView recyclerView;
    private Context context;
    private RecordItem recordItem;

    public ShowImageColorView(ViewGroup viewGroup, LayoutInflater inflater, RecordItem recordItem, String value) {
        super(viewGroup, inflater, recordItem, value);
        context = inflater.getContext();
        this.recordItem = recordItem;

        view = inflater.inflate(R.layout.view_recordshow_image, viewGroup, false);
        textView = (TextView) view.findViewById(R.id.view_recordshowImage_textView);
        recyclerView = (RecyclerView) view.findViewById(R.id.view_recordshowImage_recyclerView);

        if (null != textView) {
            textView.setText(recordItem.fieldName);
        }

        List<Item> items = recordItem.datas;
        List<Item> selectItems = new ArrayList<>();

        // Ids are looked up in the order of the JSON array, so the shown items follow that order,
        // and the break keeps only the first item for each id. A null value (Gson returns null for
        // it), text that isn't a string array, or an item with a null id ends in the catch, and
        // whatever matched before the failure is kept.
        try {
            String[] values = new Gson().fromJson(value, String[].class);
            for (String v : values) {
                for (Item item : items) {
                    if (item.id.equals(v)) {
                        selectItems.add(item);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The span count equals the number of matches, so 3 matches give 3 spans. It falls back to
        // 1 when nothing matched, so it never reaches zero.
        recyclerView.setLayoutManager(new FixedGridLayoutManager(context, selectItems.isEmpty() ? 1 : selectItems.size()));
        recyclerView.setAdapter(new SelectorAdapter(inflater, recordItem.chooseType, selectItems) {

            @Override
            public SelectorItemHolder onCreateViewHolderHFImp(ViewGroup viewGroup, LayoutInflater inflater) {
                // Each cell is a 48dp square converted to pixels, with 8dp of left padding to
                // space it from its neighbor. No layout file is inflated, so the holder receives
                // the ImageView itself.
                int width = DisplayUtils.dipToPix(context, 48);
                int margin = DisplayUtils.dipToPix(context, 8);
                ImageView view = new ImageView(inflater.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(width, width));
                view.setPadding(margin, 0, 0, 0);
                return new ItemHolder(view);
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }

    private class ItemHolder extends SelectorAdapter.SelectorItemHolder {

        private ImageView image;
        private Resources resources;
        private String packageName;

        public ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
            resources = itemView.getResources();
            packageName = itemView.getContext().getPackageName();
        }

        /**
         * With SHOW_COLOR, content is a color string for Color.parseColor. Otherwise it names a
         * drawable. Parse errors are caught and logged.
         */
        @Override
        public void setData(Item data, boolean isSelect) {
            try {
                if (RecordItem.SHOW_COLOR == recordItem.showType) {
                    image.setImageDrawable(new CircleDrawable(Color.parseColor(data.content)));
                } else {
                    int resId = getResId(data.content);
                    image.setImageResource(resId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks up a drawable by name in this app's package. The result stays -1 only when
         * getIdentifier throws; an unknown name gives getIdentifier's 0.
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
