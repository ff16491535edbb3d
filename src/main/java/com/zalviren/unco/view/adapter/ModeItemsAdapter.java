/*
 * Shows grouped choices in an expandable list: each group header is a key of arrayMap, and its
 * children are that key's KeyValue list. getChildType picks one layout per group, either one item
 * per row or three per row. getChildrenCount turns the group's item count into a row count, and
 * getChildView sends each row to the matching builder. Tapping an item stores it as the group's
 * single choice in checkedItems and redraws, so the old choice is unchecked. notifyDataChanged
 * replaces the groups but keeps the stored choices.
 */
package com.zalviren.unco.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;

import com.shizhefei.mvc.IDataAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.modle.etries.KeyValue;
import com.zalviren.unco.utils.ArrayListMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModeItemsAdapter extends BaseExpandableListAdapter implements IDataAdapter<ArrayListMap<KeyValue, List<KeyValue>>> {
    public static final int TYPE_ONE = 0;
    public static final int TYPE_THREE = 1;
    private LayoutInflater inflater;
    /**
     * The constructor and notifyDataChanged fill this adapter-owned instance through putAll; the
     * caller's map reference is never kept as the field.
     */
    private ArrayListMap<KeyValue, List<KeyValue>> arrayMap = new ArrayListMap<KeyValue, List<KeyValue>>();
    // key:group.key value:self.key
    private Map<String, String> checkedItems = new HashMap<>();

    public ModeItemsAdapter(LayoutInflater inflater, ArrayListMap<KeyValue, List<KeyValue>> arrayMap) {
        this.inflater = inflater;
        this.arrayMap.putAll(arrayMap);
    }

    /**
     * Returns the live map itself, so callers see later taps and any change they make shows on the
     * next redraw.
     */
    public Map<String, String> getCheckedItems() {
        return checkedItems;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The view methods read items straight from arrayMap, so nothing relies on getChild or
        // getGroup.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the row index; hasStableIds reports false to match.
        return childPosition;
    }

    // A group with any value longer than 5 characters shows one item per row, otherwise three per row
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // childPosition is ignored, so every row of a group has the same type. For values "AB" and
        // "ABCDEF" the loop returns TYPE_ONE at the second item, and an empty group gives
        // TYPE_THREE.
        List<KeyValue> keyValues = arrayMap.valueAt(groupPosition);
        for (KeyValue keyValue : keyValues) {
            if (keyValue.value.length() > 5) {
                return TYPE_ONE;
            }
        }
        return TYPE_THREE;
    }

    @Override
    public int getChildTypeCount() {
        // ExpandableListView expects child types in the range 0 to count minus 1, which TYPE_ONE
        // (0) and TYPE_THREE (1) satisfy.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child 0 stands for the whole group, since the type does not depend on position.
        int type = this.getChildType(groupPosition, 0);
        int size = arrayMap.valueAt(groupPosition).size();
        if (type == TYPE_THREE) {
            // number of rows of three, rounded up
            size = size / 3 + (size%3 == 0 ? 0 : 1);
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return arrayMap.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Carries the group and the item bound to one view, so a tap records the pair even after the
     * view is recycled for another position.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private KeyValue group;
        private KeyValue self;
        public MyOnClickListener(KeyValue group, KeyValue self){
            this.group = group;
            this.self = self;
        }
        @Override
        public void onClick(View v) {
            checkedItems.put(group.key, self.key);
            // A full redraw is needed so the previously checked item in the same group is rebound
            // and shows unchecked.
            notifyDataSetChanged();
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_attention_head, parent, false);
        }
        KeyValue keyValue = arrayMap.keyAt(groupPosition);
        CheckedTextView checkedTextView = (CheckedTextView) convertView.findViewById(R.id.item_attentionHead_tip_checkedTextView);
        checkedTextView.setText(keyValue.value);
        // The header's checked mark follows the expansion state, not any selection.
        checkedTextView.setChecked(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int type = this.getChildType(groupPosition, childPosition);
        switch (type){
            case TYPE_THREE:
                return getThreeChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            case TYPE_ONE:
            // Any type other than TYPE_THREE falls back to the one-per-row layout.
            default:
                return getOneChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }
    }

    private View getOneChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_attention_child, parent, false);
        }

        // The root of item_attention_child must itself be a CheckedTextView, or this cast fails.
        CheckedTextView checkedTextView = (CheckedTextView) convertView;
        // With one item per row, the row index is the item index.
        KeyValue keyValue = arrayMap.valueAt(groupPosition).get(childPosition);
        checkedTextView.setText(keyValue.value);

        KeyValue group = arrayMap.keyAt(groupPosition);
        String checkedKey = checkedItems.get(group.key);
        // When the group has no choice yet, checkedKey is null and equals returns false, so
        // nothing is checked. An item whose key is null would throw here.
        checkedTextView.setChecked(keyValue.key.equals(checkedKey));

        // A new listener is set on every bind because a recycled view may now show a different
        // item.
        checkedTextView.setOnClickListener(new MyOnClickListener(group, keyValue));
        return convertView;
    }

    /**
     * Row n shows items 3n, 3n+1 and 3n+2. For 7 items, row 2 shows only item 6, and its second
     * and third slots are hidden.
     */
    private View getThreeChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent){
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_attention_child3, parent, false);
        }

        CheckedTextView text1 = (CheckedTextView) convertView.findViewById(R.id.item_attention_child3_1_checkedTextView);
        CheckedTextView text2 = (CheckedTextView) convertView.findViewById(R.id.item_attention_child3_2_checkedTextView);
        CheckedTextView text3 = (CheckedTextView) convertView.findViewById(R.id.item_attention_child3_3_checkedTextView);

        KeyValue group = arrayMap.keyAt(groupPosition);
        List<KeyValue> keyValues = arrayMap.valueAt(groupPosition);
        String checkedKey = checkedItems.get(group.key);

        int size = keyValues.size();

        if(childPosition * 3 < size) {
            KeyValue keyValue = keyValues.get(childPosition * 3);
            text1.setText(keyValue.value);
            text1.setVisibility(View.VISIBLE);
            text1.setChecked(keyValue.key.equals(checkedKey));
            text1.setOnClickListener(new MyOnClickListener(group, keyValue));
        }else{
            // INVISIBLE rather than GONE keeps the empty slot's space, so the last row's cells
            // stay in the same columns as the full rows.
            text1.setVisibility(View.INVISIBLE);
        }

        if(childPosition * 3 + 1 < size) {
            KeyValue keyValue = keyValues.get(childPosition * 3 + 1);
            text2.setText(keyValue.value);
            text2.setVisibility(View.VISIBLE);
            text2.setChecked(keyValue.key.equals(checkedKey));
            text2.setOnClickListener(new MyOnClickListener(group, keyValue));
        }else{
            text2.setVisibility(View.INVISIBLE);
        }

        if(childPosition * 3 + 2 < size) {
            KeyValue keyValue = keyValues.get(childPosition * 3 + 2);
            text3.setText(keyValue.value);
            text3.setVisibility(View.VISIBLE);
            text3.setChecked(keyValue.key.equals(checkedKey));
            text3.setOnClickListener(new MyOnClickListener(group, keyValue));
        }else{
            text3.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataChanged(ArrayListMap<KeyValue, List<KeyValue>> data, boolean isRefresh) {
        // Every group is replaced whatever isRefresh is. checkedItems is not cleared, so a choice
        // carries over to a new group with the same key.
        arrayMap.clear();
        arrayMap.putAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ArrayListMap<KeyValue, List<KeyValue>> getData() {
        // Returns the adapter's own map, not a copy.
        return arrayMap;
    }
}
