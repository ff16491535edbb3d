package com.zalviren.unco.view.adapter.wheel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalviren.unco.R;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * Adapter showing every integer of a range as text.
 */
public class NumberWheelAdapter extends AbstractWheelAdapter {

	private int minValue;

	private int maxValue;

	private LayoutInflater inflater;

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the min value of range (inclusive)
	 * 
	 * @param maxValue
	 *            the max value of range (inclusive)
	 */
	public NumberWheelAdapter(LayoutInflater inflater, int minValue,
			int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.inflater = inflater;
	}

	@Override
	public int getItemsCount() {
		// Both ends inclusive: min 1, max 12 gives 12 rows; max below min gives a count of zero or
		// less.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_wheeltext, container,
					false);
		}
		TextView textContent = (TextView) convertView;
		// Row index 0 shows minValue, so with min 1 index 11 shows "12".
		textContent.setText(String.valueOf(minValue + index));
		return convertView;
	}

	public void setMinMax(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		// Makes the wheel re-read the count and rows.
		notifyDataChangedEvent();
	}

}
