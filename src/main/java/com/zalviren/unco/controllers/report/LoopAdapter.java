/*
 * Maps ViewPager positions to calendar days around an anchor: position MID shows midCalendar's
 * date and each step away is one day. Subclasses only build a Fragment for a year, 1-based month
 * and day. getDate does the conversion. setDate either moves the pager by one page or re-anchors
 * midCalendar at the current position and rebuilds every page.
 */
package com.zalviren.unco.controllers.report;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.zalviren.unco.view.FragmentListPageAdapter;

import java.util.Calendar;

public abstract class LoopAdapter extends FragmentListPageAdapter {

	/**
	 * Anchor position, half of Integer.MAX_VALUE, which leaves about a billion pages each way;
	 * setDate reassigns it when it re-anchors.
	 */
	public static int MID = Integer.MAX_VALUE / 2;

	private Calendar temp = Calendar.getInstance();
	private Calendar midCalendar = Calendar.getInstance();
	private ViewPager viewPager;

	public LoopAdapter(FragmentManager fm, ViewPager viewPager) {
		super(fm);
		this.viewPager = viewPager;
	}

	public final Fragment getItem(int position) {
		int[] date = getDate(position);
		return getItem(date[0], date[1], date[2]);
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so notifyDataSetChanged recreates them with the dates of
		// the new anchor.
		return POSITION_NONE;
	}

	public abstract Fragment getItem(int year, int month, int date);

	@Override
	public final int getCount() {
		return Integer.MAX_VALUE;
	}

	public int[] getDate(int position) {
		// Example: position MID-1 gives the day before midCalendar; the month is returned 1-based.
		int dayOffset = position - MID;
		temp.set(midCalendar.get(Calendar.YEAR),
				midCalendar.get(Calendar.MONTH),
				midCalendar.get(Calendar.DAY_OF_MONTH));
		temp.add(Calendar.DAY_OF_MONTH, dayOffset);
		return new int[] { temp.get(Calendar.YEAR),
				temp.get(Calendar.MONTH) + 1, temp.get(Calendar.DAY_OF_MONTH) };
	}

	public void setDate(int newYear, int newMonth, int newDate) {
		int currentItem = viewPager.getCurrentItem();
		// A position that drifted past a quarter of the range is treated as MID, so re-anchoring
		// stays far from both ends.
		if (currentItem < MID / 2) {
			currentItem = MID;
		} else if (currentItem > MID + MID / 2) {
			currentItem = MID;
		}
		// The date of the page the pager is on, which the steps below move from.
		int[] currentDate = getDate(currentItem);
		int oldMonth = currentDate[1];
		int oldYear = currentDate[0];
		int oldDate = currentDate[2];
		if (oldYear == newYear && oldMonth == newMonth) {// 月相同的情况
			// Only the next or previous day within the same month scrolls one page; a day across a
			// month boundary re-anchors.
			if (oldDate + 1 == newDate) {// 只需要偏移
				viewPager.setCurrentItem(currentItem + 1, false);
			} else if (oldDate - 1 == newDate) {// 只需要偏移
				viewPager.setCurrentItem(currentItem - 1, false);
			} else {
				MID = currentItem;
				setMidCalendar(newYear, newMonth, newDate);
				viewPager.setCurrentItem(currentItem, false);
			}
		} else {
			MID = currentItem;
			setMidCalendar(newYear, newMonth, newDate);
			viewPager.setCurrentItem(currentItem, false);
		}
	}

	private void setMidCalendar(int year, int month, int date) {
		// Calendar months are 0-based, while this adapter's months are 1-based.
		midCalendar.set(year, month - 1, date);
		notifyDataSetChanged();
	}
}
