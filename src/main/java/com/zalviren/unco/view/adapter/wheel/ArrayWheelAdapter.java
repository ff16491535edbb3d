package com.zalviren.unco.view.adapter.wheel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalviren.unco.R;

import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * The simplest adapter. It contains some items and just shows them as text.
 * There is no empty item.
 */
public abstract class ArrayWheelAdapter<ITEM> extends AbstractWheelAdapter {

	private List<ITEM> items;

	private LayoutInflater inflater;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(LayoutInflater inflater, ITEM[] items) {
		this.inflater = inflater;
		// Arrays.asList wraps the array without copying, so later writes to its elements show on
		// redraw and the list cannot grow.
		this.items = Arrays.asList(items);
	}

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(LayoutInflater inflater, List<ITEM> items) {
		this.inflater = inflater;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup container) {
		if (convertView == null) {
			// Every row view comes from item_wheeltext, whose root must be a TextView for the cast
			// below.
			convertView = inflater.inflate(R.layout.item_wheeltext, container,
					false);
		}
		TextView textContent = (TextView) convertView;
		textContent.setText(getText(index, items.get(index)));
		return convertView;
	}

	public abstract String getText(int index, ITEM item);

}
