/*
 * A single row of seven cells showing the Sunday-to-Saturday week that contains a given date,
 * drawn with the same Adapter, ViewHolder and RecycleBin scheme as the month grid. setDate moves
 * the date back to that week's Sunday and stores it. update() then walks a Calendar one day per
 * cell, asks the adapter for a type, swaps any holder whose type changed, and binds the cell.
 * Partial redraws find cells by day offset from the first cell, and every cell is bound with
 * monthType 0.
 */
package com.zalviren.unco.view.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalviren.unco.view.calendar.MonthView.Adapter;
import com.zalviren.unco.view.calendar.MonthView.ViewHolder;

import java.util.Calendar;

public class WeekView extends LinearLayout {
    private static final int SIZE = 7;
    private RecycleBin<ViewHolder> recycleBin;
    /**
     * These hold the week's Sunday once setDate has run, and -1 before that, so getYear and
     * getMonth can report the previous month or year.
     */
    private int year = -1;
    private int month = -1;
    private int day = -1;
    /**
     * One holder per column, Sunday first; entries stay null until the first update().
     */
    private ViewHolder[] itemDatas = new ViewHolder[SIZE];

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WeekView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeekView(Context context) {
        super(context);
        init();
    }

    private void init() {
        recycleBin = new RecycleBin<>();
    }

    private Adapter mAdapter;

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setDate(int year, int month, int day) {
        // The Sunday-0 weekday is exactly the number of days to step back to reach Sunday:
        // 2024-01-03, a Wednesday, gives 3, and the week starts on 2023-12-31.
        int week = DateUtils.getWeekDayMonth(year, month, day);
        int[] data = new int[] {
                year,
                month,
                day
        };
        DateUtils.addDays(data, -week);
        this.year = data[0];
        this.month = data[1];
        this.day = data[2];
        if (mAdapter != null) {
            update();
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // The old adapter's holders leave the row with their bin, so update() creates new ones.
            recycleBin.scrapActiveViews();
            itemDatas = new ViewHolder[SIZE];
            removeAllViews();
        }
        mAdapter = adapter;
        // Draws only once setDate has stored a week start.
        if (year >= 0 && month >= 0 && day >= 0) {
            update();
        }
    }

    /**
     * Date of the Sunday cell, or null before the first update().
     */
    public int[] getStartDate() {
        ViewHolder holder = itemDatas[0];
        return holder != null ? new int[] {
                holder.year,
                holder.month,
                holder.day
        } : null;
    }

    public int[] getEndDate() {
        ViewHolder holder = itemDatas[SIZE - 1];
        return holder != null ? new int[] {
                holder.year,
                holder.month,
                holder.day
        } : null;
    }

    /**
     * update one or many days
     * 
     * @param dates |year|month|day|
     */
    public void update(int[]... dates) {
        // Dates outside the seven cells give -1 and are skipped; a null array is ignored.
        if (dates != null) {
            for (int[] date : dates) {
                int position = getPosition(date);
                if (position != -1) {
                    update(position);
                }
            }
        }
    }

    /**
     * 更新指定范围内的日期
     * 
     * @param start
     * @param end
     */
    public void updateRange(int[] start, int[] end) {
        // Same overlap test and clamping as the month grid, but with positions 0 to 6: for a week
        // starting 2023-12-31, a range from 2024-01-02 to 2024-02-01 redraws positions 2 to 6.
        int[] endDate = getEndDate();
        if (endDate == null || DateUtils.compare(endDate, start) < 0) {
            return;
        }
        int[] startDate = getStartDate();
        if (startDate == null || DateUtils.compare(startDate, end) > 0) {
            return;
        }
        int startPos = DateUtils.countDay(start, startDate);
        if (startPos < 0) {
            startPos = 0;
        }
        int endPos = DateUtils.countDay(end, startDate);
        if (endPos > SIZE - 1) {
            endPos = SIZE - 1;
        }
        for (int i = startPos; i <= endPos; i++) {
            update(i);
        }
    }

    /**
     * Needs setDate and an adapter first; a null adapter throws at getType.
     */
    public void update() {
        Calendar calendar = Calendar.getInstance();
        // The Calendar is set from the stored Sunday before the loop. Inside the loop, year, month
        // and day are locals that hide the fields, which keep the week start.
        calendar.set(year, month - 1, day);
        int monthType;
        for (int position = 0; position < SIZE; position++) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // A week has no shown month, so every cell is reported to the adapter as the current
            // month.
            monthType = 0;
            ViewHolder itemData = itemDatas[position];
            int itemType = mAdapter.getType(monthType, year, month, day);
            // Cells are direct children of this view, so the position equals the child index for
            // both addView and removeViewAt.
            if (itemData == null) {
                itemData = recycleBin.getScrapView(itemType);
                if (itemData == null) {
                    itemData = mAdapter.createViewHolder(itemType, this);
                    itemData.itemType = itemType;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                addView(itemData.itemView, position, params);
            } else {
                // A holder whose type changed is parked in the bin under its old type and replaced
                // by a spare or new holder of the new type.
                if (itemData.itemType != itemType) {
                    removeViewAt(position);
                    // recycle
                    recycleBin.addScrapView(itemData, itemData.itemType);
                    itemData = recycleBin.getScrapView(itemType);
                    if (itemData == null) {
                        itemData = mAdapter.createViewHolder(itemType, this);
                        itemData.itemType = itemType;
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    addView(itemData.itemView, position, params);
                }
            }
            // Stored on every pass, so itemDatas always points at the holder now in that child
            // slot.
            itemDatas[position] = itemData;
            itemData.year = year;
            itemData.month = month;
            itemData.day = day;
            itemData.monthType = monthType;
            mAdapter.bindViewHolder(itemData, monthType, year, month, day);
            itemData.itemView.invalidate();
            // Calendar.add rolls across month and year ends, so a week starting 2024-01-28 runs to
            // 2024-02-03.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private int getPosition(int[] date) {
        int position;
        int[] startDate = getStartDate();
        if (startDate == null) {
            position = -1;
        } else {
            // first day
            position = DateUtils.countDay(date, startDate);
            if (position < 0 || position > SIZE - 1) {
                position = -1;
            }
        }
        return position;
    }

    /**
     * Rebinds the cell's stored date. If the adapter now gives another type, the holder is swapped
     * at the same child index, and the new holder receives the stored date.
     */
    private void update(int position) {
        ViewHolder itemData = itemDatas[position];
        if (itemData != null) {
            int showYear = itemData.year;
            int showMonth = itemData.month;
            int showDay = itemData.day;
            int monthType = itemData.monthType;
            int itemType = mAdapter.getType(monthType, showYear, showMonth, showDay);
            if (itemData.itemType != itemType) {
                removeViewAt(position);
                // recycle
                recycleBin.addScrapView(itemData, itemData.itemType);
                itemData = recycleBin.getScrapView(itemType);
                if (itemData == null) {
                    itemData = mAdapter.createViewHolder(itemType, this);
                    itemData.itemType = itemType;
                }
                itemData.year = showYear;
                itemData.month = showMonth;
                itemData.day = showDay;
                itemData.monthType = monthType;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                addView(itemData.itemView, position, params);
                itemDatas[position] = itemData;
            }
            mAdapter.bindViewHolder(itemData, monthType, showYear, showMonth, showDay);
            itemData.itemView.invalidate();
        }
    }

}
