package com.zalviren.unco.record.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalviren.unco.R;
import com.zalviren.unco.record.RecordItem;

import java.util.Locale;

/**
 * Record field entered with a seek bar from 0 to progressMax, stored as a fraction of the max.
 */
public class ProgressMaxView extends RecordView {

    private View view;
    private TextView progressTextView;
    private SeekBar seekBar;
    private TextView titleTextView;

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label shows the raw progress with the unit, not the fraction.
            progressTextView.setText(progress + item.progressUnit);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    private RecordItem item;

    public ProgressMaxView(ViewGroup viewGroup, int resource, LayoutInflater inflater, RecordItem item) {
        super(viewGroup, resource, inflater, item);
        this.item = item;
        view = inflater.inflate(-1 == resource ? R.layout.view_record_progressmax : resource, viewGroup, false);
        progressTextView = (TextView) view.findViewById(R.id.view_recordProgress_progress_textView);
        seekBar = (SeekBar) view.findViewById(R.id.view_recordProgress_seekBar);
        titleTextView = (TextView) view.findViewById(R.id.view_recordProgress_title_textView);
        titleTextView.setText(item.fieldName);
        progressTextView.setText("0" + item.progressUnit);
        // The listener is attached before the progress is set, so starting at half the max updates
        // the label. When that half is 0 nothing changes and the label stays "0".
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // progressMax must be positive: getSelectItems divides by it, and 0 gives NaN.
        seekBar.setMax(item.progressMax);
        seekBar.setProgress(item.progressMax / 2);
    }

    public ProgressMaxView(ViewGroup viewGroup, LayoutInflater inflater, RecordItem item) {
        this(viewGroup, -1, inflater, item);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getSelectItems() {
        // Example: progress 30 of max 60 gives "0.50", with a point whatever the default locale,
        // so that setSelectItems reads it back.
        float val = (float) seekBar.getProgress() / item.progressMax;
        return String.format(Locale.US, "%.2f", val);
    }

    @Override
    public void setSelectItems(Object value) {
        if (null != value) {
            try {
                float fra = Float.parseFloat(String.valueOf(value));
                // Scales by progressMax, as getSelectItems divides by it: "0.5" of 1000 gives 500.
                // Text that is not a number resets to the default.
                int progress = (int) (fra * item.progressMax);
                seekBar.setProgress(progress);
                progressTextView.setText(progress + item.progressUnit);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                clearSelectItems();
            }
        } else {
            clearSelectItems();
        }
    }

    @Override
    public void clearSelectItems() {
        // The label is written after the progress, so it shows the midpoint even when the bar was
        // already there and the listener did not run.
        seekBar.setProgress(item.progressMax / 2);
        progressTextView.setText(item.progressMax / 2 + item.progressUnit);
    }
}
