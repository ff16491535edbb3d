package com.zalviren.unco.record.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalviren.unco.record.RecordItem;

/**
 * Base class for one record field's input widget. Subclasses exchange the chosen value through
 * set, get and clearSelectItems. root, resource and inflater are not kept.
 */
public abstract class RecordView
{
	
	private RecordItem item;

	public RecordView(ViewGroup root, int resource, LayoutInflater inflater, RecordItem item)
	{
		super();
		this.item = item;
	}

	public RecordView(ViewGroup root, LayoutInflater inflater, RecordItem item)
	{
		super();
		this.item = item;
	}

	public abstract View getView();

	public abstract void setSelectItems(Object keys);

	public abstract Object getSelectItems();
	
	public abstract void clearSelectItems();

	public RecordItem getRecordItem()
	{
		return item;
	}

}
