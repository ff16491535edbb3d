/*
 * Holds Doctor rows for a header/footer RecyclerView in the item_doctor layout, filled by
 * notifyDataChanged and read by position through getItemCountHF and onBindViewHolderHF.
 */
package com.zalviren.unco.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.recyclerview.HFAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.modle.etries.Doctor;

import java.util.ArrayList;
import java.util.List;

public class DoctorsAdapter extends HFAdapter implements IDataAdapter<List<Doctor>> {
	
	private List<Doctor> datas = new ArrayList<Doctor>();
	private LayoutInflater inflater;

	public DoctorsAdapter(LayoutInflater inflater) {
		super();
		this.inflater = inflater;
	}

	/**
	 * A refresh replaces datas and any other call appends the page; the view is redrawn
	 * afterwards.
	 */
	@Override
	public void notifyDataChanged(List<Doctor> data, boolean isRefresh) {
		if(isRefresh){
			datas.clear();
		}
		datas.addAll(data);
		notifyDataSetChangedHF();
	}

	@Override
	public List<Doctor> getData() {
		// Returns the live list, so changes made through it skip the redraw.
		return datas;
	}

	@Override
	public boolean isEmpty() {
		return datas.isEmpty();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup viewGroup, int type) {
		return new ItemViewHolder(inflater.inflate(R.layout.item_doctor, viewGroup, false));
	}

	@Override
	public void onBindViewHolderHF(RecyclerView.ViewHolder vh, int position) {
		// position indexes datas directly, so it must be below getItemCountHF().
		Doctor item = datas.get(position);
		ItemViewHolder holder = (ItemViewHolder) vh;
		holder.setData(item);
	}

	@Override
	public int getItemCountHF() {
		return datas.size();
	}

	private class ItemViewHolder extends RecyclerView.ViewHolder{

		public ItemViewHolder(View itemView) {
			super(itemView);
		}
		
		public void setData(Doctor item){
		}
		
	}

}
