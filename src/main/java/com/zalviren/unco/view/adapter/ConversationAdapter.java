/*
 * Lists conversations in the item_attentionmessage layout, one row per Conversation held in datas,
 * showing its title and creation time as given, with no formatting.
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
import com.zalviren.unco.modle.etries.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends HFAdapter implements IDataAdapter<List<Conversation>> {

	private List<Conversation> datas = new ArrayList<Conversation>();
	private LayoutInflater inflater;
	
	public ConversationAdapter(LayoutInflater inflater) {
		super();
		this.inflater = inflater;
	}
	
	/**
	 * A refresh empties datas first; otherwise the new page is appended, and then the full view is
	 * redrawn.
	 */
	@Override
	public void notifyDataChanged(List<Conversation> data, boolean isRefresh) {
		if(isRefresh){
			datas.clear();
		}
		datas.addAll(data);
		notifyDataSetChangedHF();
	}
	
	@Override
	public List<Conversation> getData() {
		// Returns the live list, so changes made through it are not announced to the view.
		return datas;
	}

	@Override
	public boolean isEmpty() {
		return datas.isEmpty();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup viewGroup, int type) {
		return new ItemViewHolder(inflater.inflate(R.layout.item_attentionmessage,viewGroup, false));
	}

	@Override
	public void onBindViewHolderHF(RecyclerView.ViewHolder vh, int position) {
		// position indexes datas directly and must be below getItemCountHF().
		Conversation conversation = datas.get(position);
		ItemViewHolder holder = (ItemViewHolder) vh;
		holder.setData(conversation);
	}

	@Override
	public int getItemCountHF() {
		return datas.size();
	}
	
	private class ItemViewHolder extends RecyclerView.ViewHolder{

		private TextView timeTextView;
		private TextView titleTextView;

		public ItemViewHolder(View itemView) {
			super(itemView);
			timeTextView = (TextView) itemView.findViewById(R.id.item_attentionMessage_time_textView);
			titleTextView = (TextView) itemView.findViewById(R.id.item_attentionMessage_title_textView);
		}
		
		public void setData(Conversation conversation){
			// Both texts are set on every bind, so a recycled row never keeps an earlier
			// conversation's values.
			titleTextView.setText(conversation.title);
			timeTextView.setText(conversation.createTime);
		}
		
	}

}
