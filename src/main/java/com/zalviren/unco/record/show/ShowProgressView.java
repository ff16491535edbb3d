/*
 * Shows a record field's stored value as a read-only progress bar with a text label. The value is
 * a fraction in text form, scaled by 100 for the bar.
 */
package com.zalviren.unco.record.show;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalviren.unco.R;
import com.zalviren.unco.record.RecordItem;

public class ShowProgressView extends ShowView {

    private TextView valueTextView;
    private ProgressBar progressBar;
    private TextView nameTextView;
    private View view;

    public ShowProgressView(ViewGroup viewGroup, LayoutInflater inflater, RecordItem recordItem, String value) {
        super(viewGroup, inflater, recordItem, value);
        view = inflater.inflate(R.layout.view_recordshow_progress, viewGroup, false);

        nameTextView = (TextView) view.findViewById(R.id.view_recordshowProgress_name_textView);
        valueTextView = (TextView) view.findViewById(R.id.view_recordshowProgress_value_textView);
        progressBar = (ProgressBar) view.findViewById(R.id.view_recordshowProgress_progressBar);

        nameTextView.setText(recordItem.paramName);

        // value must parse as a float; null or non-numeric text throws out of the constructor.
        Float fraction = Float.parseFloat(value);

        int progress = (int) (fraction * 100);
        // When level names are set, the label shows one of three bands instead of the number. For
        // example, "0.3" gives progress 30, and because 0.3 is at least 0.25 but under 0.75 the
        // label shows the second level.
        if (!TextUtils.isEmpty(recordItem.progress1Level)) {
            if (fraction < 0.25f) {
                valueTextView.setText(recordItem.progress1Level);
            } else if (fraction < 0.75f) {
                valueTextView.setText(recordItem.progress2Level);
            } else {
                valueTextView.setText(recordItem.progress3Level);
            }
        } else if (!TextUtils.isEmpty(recordItem.progressUnit)) {
            valueTextView.setText(value + recordItem.progressUnit);
        } else {
            valueTextView.setText(value);
        }
        progressBar.setProgress(progress);

        // This replaces the paramName set earlier, so fieldName is what the name label shows.
        nameTextView.setText(recordItem.fieldName);
    }

    @Override
    public View getView() {
        return view;
    }
}
