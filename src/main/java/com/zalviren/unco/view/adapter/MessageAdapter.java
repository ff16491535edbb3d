/*
 * Shows notices in a pinned-header list, one section per calendar day. notifyDataChanged groups
 * each notice under a day label in listMap. Sections are then addressed by index through listMap's
 * keyAt and valueAt, so a header's text and its section's rows come from the same entry. Each row
 * shows the title, an unread dot and the hour and minute of the notice time.
 */
package com.zalviren.unco.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.mvc.IDataAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.modle.table.Notice;
import com.zalviren.unco.utils.ArrayListMap;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class MessageAdapter extends SectionedBaseAdapter implements
		IDataAdapter<List<Notice>> {

	private ArrayListMap<String, List<Notice>> listMap = new ArrayListMap<String, List<Notice>>();
	private LayoutInflater inflater;

	public MessageAdapter(LayoutInflater inflater) {
		super();
		this.inflater = inflater;
	}

	// Groups notices into sections by day, keyed as "yyyy年MM月dd日"
	@Override
	public void notifyDataChanged(List<Notice> data, boolean isRefresh) {
		if (isRefresh) {
			// A refresh drops all sections; otherwise new notices join existing day sections or
			// open new ones.
			listMap.clear();
		}
		for (Notice item : data) {
			// Notices whose time is empty or shorter than ten characters are skipped and never
			// shown.
			if (!TextUtils.isEmpty(item.time)
					&& item.time.length() >= "yyyy-MM-dd".length()) {
				// The first ten characters have their first two hyphens replaced by 年 and 月, then
				// 日 is appended; the result is both the section key and the header text.
				String date = item.time.substring(0, "yyyy-MM-dd".length())
						.replaceFirst("-", "年").replaceFirst("-", "月");
				date = date + "日";
				List<Notice> list = listMap.get(date);
				if (list == null) {
					list = new ArrayList<Notice>();
					listMap.put(date, list);
				}
				list.add(item);
			}
		}
		// This is a list adapter, so it uses the plain notifyDataSetChanged.
		notifyDataSetChanged();
	}

	@Override
	public List<Notice> getData() {
		return null;
	}

	@Override
	public Notice getItem(int section, int position) {
		// section picks the entry in listMap and position picks the notice within that day's list.
		return listMap.valueAt(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return listMap.size();
	}

	@Override
	public int getCountForSection(int section) {
		return listMap.valueAt(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// Rows are recycled, so every view state below is set in both branches.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_message, parent, false);
		}

		final Notice notice = getItem(section, position);
		View lineView = convertView.findViewById(R.id.item_message_line_view);
		// Separator line only after the last item of every section but the last
		if(position == getCountForSection(section)-1 && section != getSectionCount()-1){
			lineView.setVisibility(View.VISIBLE);
		}else{
			lineView.setVisibility(View.GONE);
		}

		TextView titleTextView = (TextView) convertView
				.findViewById(R.id.item_message_title_textView);
		TextView timeTextView = (TextView) convertView
				.findViewById(R.id.item_message_time_textView);
		View redView = convertView.findViewById(R.id.item_message_red_view);
		if (notice.isRead) {
			// INVISIBLE rather than GONE keeps the dot's space, so titles stay aligned whether a
			// notice is read or not.
			redView.setVisibility(View.INVISIBLE);
		} else {
			redView.setVisibility(View.VISIBLE);
		}
		titleTextView.setText(notice.title);
		// Show HH:mm from the trailing HH:mm:ss of the time
		timeTextView.setText(notice.time.substring(notice.time.length()
				- "HH:mm:ss".length(), notice.time.length() - 3));

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_messageheader, parent,
					false);
		}
		TextView titleTextView = (TextView) convertView
				.findViewById(R.id.item_messageheader_textView);

		// The key at this index is the day label built in notifyDataChanged.
		final String time = listMap.keyAt(section);

		titleTextView.setText(time);

		return convertView;
	}

}
