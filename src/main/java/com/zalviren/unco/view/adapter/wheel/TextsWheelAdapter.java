/*
 * Shows strings from an array or list on a wheel, each item's text being the string itself.
 */
package com.zalviren.unco.view.adapter.wheel;

import android.view.LayoutInflater;

import java.util.List;

public class TextsWheelAdapter extends ArrayWheelAdapter<String> {

	public TextsWheelAdapter(LayoutInflater inflater, String[] items) {
		super(inflater, items);
	}

	public TextsWheelAdapter(LayoutInflater inflater, List<String> items) {
		super(inflater, items);
	}

	@Override
	public String getText(int index, String item) {
		return item;
	}

}
