/*
 * Exposes a 0 to 100 seek bar as a record field whose value is the bar's fraction, exchanged as a
 * two-decimal string such as "0.37". A checkable "none" option is tied to the bar at zero. The
 * change listener checks the option exactly when progress is 0. Clicking the option moves the bar
 * between 0 and the midpoint 50, and that move updates the check mark through the listener.
 * Clearing also returns the bar to 50.
 */
package com.zalviren.unco.record.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalviren.unco.R;
import com.zalviren.unco.record.RecordItem;

import java.util.Locale;

public class ProgressView extends RecordView
{

	private View view;
	private TextView level1TextView;
	private TextView level2TextView;
	private TextView level3TextView;
	private SeekBar seekBar;
	private TextView titleTextView;
	private CheckedTextView noneCheckedTextView;

	public ProgressView(ViewGroup root, int resource, LayoutInflater inflater,
			RecordItem item)
	{
		// The resource argument is passed up but not used here: the fixed progress layout is
		// always inflated, so the second constructor's -1 changes nothing.
		super(root, resource, inflater, item);
		view = inflater.inflate(R.layout.view_record_progress,
				root, false);

		level1TextView = (TextView) view
				.findViewById(R.id.view_recordProgress_level1_textView);
		level2TextView = (TextView) view
				.findViewById(R.id.view_recordProgress_level2_textView);
		level3TextView = (TextView) view
				.findViewById(R.id.view_recordProgress_level3_textView);
		seekBar = (SeekBar) view
				.findViewById(R.id.view_recordProgress_seekBar);
		titleTextView = (TextView) view
				.findViewById(R.id.view_recordProgress_title_textView);
		noneCheckedTextView = (CheckedTextView) view
				.findViewById(R.id.view_recordProgress_none_checkedTextView);
		
		titleTextView.setText(item.fieldName);
		level1TextView.setText(item.progress1Level);
		level2TextView.setText(item.progress2Level);
		level3TextView.setText(item.progress3Level);
		seekBar.setMax(100);
		// Both listener fields are initialised before this constructor body runs, so they are
		// non-null when registered.
		seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		noneCheckedTextView.setOnClickListener(onClickListener);
		
		// Without none text the option is hidden, and progress 0 can then be reached only by
		// dragging.
		if(TextUtils.isEmpty(item.progressNoneText))
		{
			noneCheckedTextView.setVisibility(View.GONE);
		}
	}

	public ProgressView(ViewGroup root, LayoutInflater inflater, RecordItem item)
	{
		this(root, -1, inflater, item);
	}

	@Override
	public View getView()
	{
		return view;
	}

	@Override
	public String getSelectItems()
	{
		int max = seekBar.getMax();
		int progress = seekBar.getProgress();
		// For example, progress 37 of max 100 gives 0.37, formatted as "0.37" with a point
		// whatever the default locale, so that setSelectItems reads it back.
		float value = (float)progress / (float)max;
		return String.format(Locale.US, "%.2f", value);
	}

	@Override
	public void setSelectItems(Object items)
	{
		if(items!=null)
		{
			try
			{
				Float value = Float.parseFloat(String.valueOf(items));
				int max = seekBar.getMax();
				// The fraction is scaled back onto the bar and truncated toward zero: "0.25" with
				// max 100 gives 25.
				int progress = (int)(max * value);
				seekBar.setProgress(progress);
				return;
			}
			catch(NumberFormatException e)
			{
				// Unparseable text such as "abc" falls through to clearSelectItems, leaving the
				// bar at 50.
				e.printStackTrace();
			}
		}
		clearSelectItems();
	}
	
	@Override
	public void clearSelectItems()
	{
		seekBar.setProgress(50);
	}

	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
	{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{
			if (progress == 0)
			{
				noneCheckedTextView.setChecked(true);
			}
			else
			{
				noneCheckedTextView.setChecked(false);
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			if (v == noneCheckedTextView)
			{
				// CheckedTextView does not toggle itself on click, so this state comes from the
				// last progress change. Checked means the bar is at 0, so the click restores 50;
				// otherwise the bar jumps to 0.
				if (noneCheckedTextView.isChecked())
				{
					seekBar.setProgress(50);
				}
				else
				{
					seekBar.setProgress(0);
				}
			}
		}
	};

}
