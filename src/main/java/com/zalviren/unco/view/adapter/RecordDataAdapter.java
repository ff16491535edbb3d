/*
 * Lists the records of one RecordDay in a RecyclerView built on HFAdapter's HF methods. recordType
 * picks the list: the value ReportDayFragment.RECORDTYPE_PEE selects pees, and any other value
 * selects poos. getItemCountHF and onBindViewHolderHF both branch on it, so they count and read
 * the same list. notifyDataChanged swaps in a new day and refreshes. setRecordType only stores the
 * value, so callers must trigger a refresh themselves.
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
import com.zalviren.unco.controllers.report.ReportDayFragment;
import com.zalviren.unco.modle.etries.RecordData;
import com.zalviren.unco.modle.etries.RecordDay;
import com.zalviren.unco.utils.FormartUtils;

public class RecordDataAdapter extends HFAdapter implements IDataAdapter<RecordDay> {
    private LayoutInflater inflater;
    private int recordType;
    /**
     * Stays null until notifyDataChanged is called; the count treats that as an empty list.
     */
    private RecordDay data;

    public RecordDataAdapter(int recordType, LayoutInflater inflater) {
        this.recordType = recordType;
        this.inflater = inflater;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private TextView timeTextView;
        private TextView contentTextView;
        private TextView statusTextView;
        private View statusprogressBar;
        private View statusView;

        public ItemHolder(View itemView) {
            super(itemView);
            timeTextView = (TextView) itemView.findViewById(R.id.item_report_time_textView);
            contentTextView = (TextView) itemView.findViewById(R.id.item_report_content_textView);
            statusTextView = (TextView) itemView.findViewById(R.id.item_report_status_textView);
            statusprogressBar = itemView.findViewById(R.id.item_report_progressBar);
            statusView = itemView.findViewById(R.id.item_report_icon_imageView);
        }

        /**
         * Shows the status icon and text when the record has been analyzed, and a progress bar
         * while it has not. The visible text combines an ordinal from position plus one with one
         * of two fixed labels.
         */
        public void setData(int position, RecordData recordData) {
            if(recordData.hasAnalyze()){
                statusprogressBar.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusTextView.setVisibility(View.VISIBLE);
            }else{
                statusprogressBar.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                statusTextView.setVisibility(View.GONE);
            }

            String typeName;
            if (recordType == ReportDayFragment.RECORDTYPE_PEE)
                typeName = "尿尿";
            else
                typeName = "便便";

            // position is zero-based, so the first row (position 0) gets ordinal 1, formatted by
            // FormartUtils.formartChineseNumber.
            String content = "第"+FormartUtils.formartChineseNumber(position+1)+"次"+typeName;

            contentTextView.setText(content);
            timeTextView.setText(recordData.getSimpleTime());
        }
    }

    @Override
    public ItemHolder onCreateViewHolderHF(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.item_report, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder vh, int position) {
        RecordData item;
        // Binding happens only for positions below getItemCountHF, which is non-zero only when
        // data and the chosen list are non-null.
        if(recordType == ReportDayFragment.RECORDTYPE_PEE)
            item = data.pees.get(position);
        else
            item = data.poos.get(position);

        ItemHolder holder = (ItemHolder) vh;
        holder.setData(position, item);
    }

    @Override
    public int getItemCountHF() {
        // Returns 0 when no day is set or the selected list is null, which keeps
        // onBindViewHolderHF from reading a missing list.
        if(recordType == ReportDayFragment.RECORDTYPE_PEE)
            return data == null || data.pees == null ? 0 : data.pees.size();
        else
            return data == null || data.poos == null ? 0 : data.poos.size();
    }

    @Override
    public void notifyDataChanged(RecordDay data, boolean isRefresh) {
        this.data = data;
        notifyDataSetChangedHF();
    }

    @Override
    public RecordDay getData() {
        return data;
    }

    @Override
    public boolean isEmpty() {
        // Reports empty only when no RecordDay has been set; a day whose lists are empty still
        // counts as not empty.
        return data == null;
    }
}
