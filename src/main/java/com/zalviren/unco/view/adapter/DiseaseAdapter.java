/*
 * Lists diseases by name in a header/footer RecyclerView, reusing the article row layout and
 * reading the rows from datas, which notifyDataChanged fills.
 */
package com.zalviren.unco.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.recyclerview.HFAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.modle.etries.Disease;

import java.util.ArrayList;
import java.util.List;

public class DiseaseAdapter extends HFAdapter implements IDataAdapter<List<Disease>> {

	private List<Disease> datas = new ArrayList<Disease>();
	private LayoutInflater inflater;
	
	public DiseaseAdapter(LayoutInflater inflater) {
		super();
		this.inflater = inflater;
	}
	
	/**
	 * A refresh clears datas before adding the page; any other call appends it, and the view is
	 * then redrawn.
	 */
	@Override
	public void notifyDataChanged(List<Disease> data, boolean isRefresh) {
		if(isRefresh){
			datas.clear();
		}
		datas.addAll(data);
		notifyDataSetChangedHF();
	}
	
	@Override
	public List<Disease> getData() {
		// Returns the live list rather than a copy.
		return datas;
	}

	@Override
	public boolean isEmpty() {
		return datas.isEmpty();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup viewGroup, int type) {
		// Shares item_article with the article list, so the row's view ids are the article ones.
		return new ItemViewHolder(inflater.inflate(R.layout.item_article,viewGroup, false));
	}

	@Override
	public void onBindViewHolderHF(RecyclerView.ViewHolder vh, int position) {
		Disease disease = datas.get(position);
		ItemViewHolder holder = (ItemViewHolder) vh;
		holder.setData(disease);
	}

	@Override
	public int getItemCountHF() {
		return datas.size();
	}
	
	private class ItemViewHolder extends RecyclerView.ViewHolder{

		private ImageView imageView;
		private TextView titleTextView;

		public ItemViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.item_artice_image_imageView);
			titleTextView = (TextView) itemView.findViewById(R.id.item_artice_title_textView);
		}
		
		public void setData(Disease disease){
			// Only the name is bound, into the title view.
			titleTextView.setText(disease.name);
		}
		
	}

}
