/*
 * Shows a record field's entries on a wheel widget, displaying each entry's content while
 * exchanging its id as the field value.
 */
package com.zalviren.unco.record.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalviren.unco.record.Item;
import com.zalviren.unco.record.RecordItem;
import com.zalviren.unco.view.adapter.wheel.ArrayWheelAdapter;

import kankan.wheel.widget.WheelView;

public class WheelTextsView extends RecordView
{
	
	private WheelView wheelView;
	private RecordItem recordItem;

	public WheelTextsView(ViewGroup root, LayoutInflater inflater,
			RecordItem item)
	{
		super(root, inflater, item);
		recordItem = item;
		Context context = inflater.getContext();
		wheelView = new WheelView(context);
		// Entries appear in the order of item.datas, so wheel positions are the list indexes the
		// other methods use.
		wheelView.setViewAdapter(new ArrayWheelAdapter<Item>(inflater, item.datas)
		{

			@Override
			public String getText(int index, Item item)
			{
				return item.content;
			}

		});
	}

	@Override
	public View getView()
	{
		return wheelView;
	}

	@Override
	public void setSelectItems(Object items)
	{
		int itemCount = recordItem.datas.size();
		// Linear scan, so with duplicate ids the first matching index wins.
		for (int index= 0; index < itemCount; index++)
		{
			Item item = recordItem.datas.get(index);
			// Input is matched against id, the value getSelectItems returns. Null or unmatched
			// input selects the first entry.
			if (item.id.equals(items))
			{
				wheelView.setCurrentItem(index);
				return;
			}
		}
		clearSelectItems();
	}
	
	@Override
	public void clearSelectItems()
	{
		wheelView.setCurrentItem(0);
	}

	@Override
	public String getSelectItems()
	{
		int position = wheelView.getCurrentItem();
		// Expects a non-empty datas list, since position 0 is read even when nothing was chosen.
		return recordItem.datas.get(position).id;
	}

}
