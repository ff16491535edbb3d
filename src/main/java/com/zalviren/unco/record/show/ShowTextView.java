/*
 * Shows a field name with its value as plain text, joining multiple values with commas. One
 * constructor takes the name and values directly and passes no record to the base. The other takes
 * a record and a stored value that may be a JSON string array.
 */
package com.zalviren.unco.record.show;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalviren.unco.R;
import com.zalviren.unco.record.RecordItem;

public class ShowTextView extends ShowView {

    private View view;
    private TextView nameTextView;
    private TextView valueTextView;

    /**
     * values must be non-null; each entry, including a null entry, is appended in its string form.
     */
    public ShowTextView(ViewGroup viewGroup, LayoutInflater inflater, String fieldName, String[] values) {
        super(viewGroup, inflater, null, null);

        view = inflater.inflate(R.layout.view_recordshow_text, viewGroup, false);
        nameTextView = (TextView) view.findViewById(R.id.view_recordshowText_name_textView);
        valueTextView = (TextView) view.findViewById(R.id.view_recordshowText_value_textView);

        nameTextView.setText(fieldName);
        StringBuilder sb = new StringBuilder();
        for (String str : values) {
            sb.append(str).append(",");
        }
        // Drops the trailing comma, so {"a","b"} shows "a,b". The length check keeps an empty
        // array from reading index -1 and leaves the text empty.
        if (sb.length() > 0 && ',' == sb.charAt(sb.length() - 1)) {
            sb.deleteCharAt(sb.length() - 1);
        }
        valueTextView.setText(sb);
    }

    public ShowTextView(ViewGroup viewGroup, LayoutInflater inflater, RecordItem recordItem, String value) {
        super(viewGroup, inflater, recordItem, value);
        view = inflater.inflate(R.layout.view_recordshow_text, viewGroup, false);
        nameTextView = (TextView) view.findViewById(R.id.view_recordshowText_name_textView);
        valueTextView = (TextView) view.findViewById(R.id.view_recordshowText_value_textView);

        nameTextView.setText(recordItem.fieldName);
        // value must be non-null. Only text that opens with a bracket is tried as JSON, and text
        // that fails to parse is shown as it came.
        if (value.startsWith("[")) {
            try {
                String[] values = new Gson().fromJson(value, String[].class);
                StringBuilder sb = new StringBuilder();
                for (String str : values) {
                    sb.append(str).append(",");
                }
                if (sb.length() > 0 && ',' == sb.charAt(sb.length() - 1)) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                valueTextView.setText(sb);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                valueTextView.setText(value);
            }
        } else {
            valueTextView.setText(value);
        }
    }

    @Override
    public View getView() {
        return view;
    }
}
