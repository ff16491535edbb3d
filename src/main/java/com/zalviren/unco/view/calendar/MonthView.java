/*
 * A month grid of six rows and seven columns, with Sunday first, that fills its 42 cells with
 * trailing days of the previous month, the month itself and leading days of the next month. An
 * Adapter picks a type for each date, creates a holder for each type and binds it. update() lays
 * out every cell, while update(int[]...) and updateRange rebind only those cells whose dates fall
 * in the grid, finding them by day offset from the first cell. When a cell's type changes, its
 * holder goes into a RecycleBin keyed by type, and a spare holder is taken from the bin or a new
 * one is created. setDate and setAdapter each draw only after the other has been set.
 */
package com.zalviren.unco.view.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MonthView extends LinearLayout {
    /**
     * Six rows are always enough: the 1st sits at position 6 at the latest, and 6 + 30 = 36 is
     * below 42.
     */
    private static final int LINES = 6;
    private static final int COL = 7;
    private static final int SIZE = LINES * COL;
    private RecycleBin<MonthView.ViewHolder> recycleBin;
    /**
     * -1 means no date has been set yet; setAdapter checks this before drawing.
     */
    private int year = -1;
    private int month = -1;
    /**
     * One holder per grid position, in row-major order, so position p is row p / 7, column p % 7.
     * Entries stay null until the first update().
     */
    private MonthView.ViewHolder[] itemDatas = new MonthView.ViewHolder[SIZE];

    public static class ViewHolder {
        protected final View itemView;
        /**
         * itemType is set only when a holder is created, so a holder reused from the bin keeps the
         * type it was made for. monthType is -1, 0 or 1 for the previous, shown or next month.
         */
        int itemType, monthType, year, month, day;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getItemType() {
            return itemType;
        }

        public int getMonthType() {
            return monthType;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        public int[] getDate() {
            return new int[] {
                    year,
                    month,
                    day
            };
        }

        public View getItemView() {
            return itemView;
        }

    }

    private LinearLayout[] lines;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MonthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MonthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MonthView(Context context) {
        super(context);
        init();
    }

    private void init() {
        recycleBin = new RecycleBin<>();
        setOrientation(LinearLayout.VERTICAL);
        lines = new LinearLayout[LINES];
        for (int i = 0; i < LINES; i++) {
            LinearLayout line = new LinearLayout(getContext());
            lines[i] = line;
            // Each row gets zero height and weight 1, so the six rows share the view's height
            // equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 1.0f);
            addView(line, params);
        }
    }

    private MonthView.Adapter mAdapter;

    public MonthView.Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * month is 1-based. Without an adapter the date is only stored, and setAdapter draws it later.
     */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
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

    public void setAdapter(MonthView.Adapter adapter) {
        if (mAdapter != null) {
            // The old adapter's holders leave the grid with their bin, so update() creates new ones.
            recycleBin.scrapActiveViews();
            itemDatas = new MonthView.ViewHolder[SIZE];
            for (LinearLayout line : lines) {
                line.removeAllViews();
            }
        }
        mAdapter = adapter;
        if (year >= 0 && month >= 0) {
            update();
        }
    }

    public abstract static class Adapter {
        public abstract MonthView.ViewHolder createViewHolder(int itemType, ViewGroup parent);

        public abstract void bindViewHolder(MonthView.ViewHolder viewHolder, int monthType,
                int year,
                int month, int day);

        /**
         * With this default every cell has one type, so holders are swapped only when a subclass
         * returns different types.
         */
        public int getType(int monthType, int year, int month, int day) {
            return 1;
        }
    }

    /**
     * Date of the top-left cell, or null before the first update().
     */
    public int[] getStartDate() {
        MonthView.ViewHolder holder = itemDatas[0];
        return holder != null ? new int[] {
                holder.year,
                holder.month,
                holder.day
        } : null;
    }

    public int[] getEndDate() {
        MonthView.ViewHolder holder = itemDatas[SIZE - 1];
        return holder != null ? new int[] {
                holder.year,
                holder.month,
                holder.day
        } : null;
    }

    /**
     * update many day
     * 
     * @param dates year month day
     */
    public void update(int[]... dates) {
        // Dates outside the 42 cells get position -1 and are skipped.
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
        // Returns early when the range ends before the first cell or starts after the last one;
        // otherwise clamps the offsets to 0 and 41. Example: with the grid starting 2024-02-25, a
        // range from 2024-03-10 to 2024-05-01 redraws positions 14 to 41.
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
     * Needs an adapter and a date first; a null adapter throws at the first getType call.
     */
    public void update() {
        int positionStart, positionEnd, cuMonthDays, preMonthDays;
        // week is the Sunday-0 weekday of the 1st minus one, which is the last position holding a
        // previous-month day, or -1 when the 1st is a Sunday. Example, March 2024 (the 1st is a
        // Friday): week is 4, so positions 0 to 4 show February 25 to 29, position 5 is March 1,
        // positionEnd 35 is March 31, and positions 36 to 41 show April 1 to 6.
        int week = DateUtils.getWeekDayMonth(year, month, 1) - 1; // 算出相应的日期星期
        positionStart = week >= 6 ? -1 : week;
        int preMonth = month - 1, preYear = year, nextMonth = month + 1, nextYear = year; // 上个月
        if (preMonth == 0) {
            preMonth = 12;
            preYear--; // 上一年
        }
        if (nextMonth == 13) {
            nextMonth = 1;
            nextYear++; // 下一年
        }
        preMonthDays = DateUtils.getDaysInMonth(preYear, preMonth); // 上个月总天数
        cuMonthDays = DateUtils.getDaysInMonth(year, month); // 当前月分天数
        positionEnd = positionStart + cuMonthDays;
        int position = 0;
        for (int line = 0; line < LINES; line++) {
            LinearLayout layout = lines[line];
            for (int col = 0; col < COL; col++) {
                int showDay, monthType, showYear, showMonth;
                if (position <= positionStart) {
                    monthType = -1;
                    showYear = preYear;
                    showMonth = preMonth;
                    // Counts back from the previous month's last day, so position positionStart
                    // shows that day.
                    showDay = preMonthDays - positionStart + position;
                } else if (position > positionEnd) {
                    monthType = 1;
                    showYear = nextYear;
                    showMonth = nextMonth;
                    showDay = position - positionEnd;
                } else {
                    monthType = 0;
                    showYear = year;
                    showMonth = month;
                    showDay = position - positionStart;
                }
                MonthView.ViewHolder itemData = itemDatas[position];
                int itemType = mAdapter.getType(monthType, showYear, showMonth, showDay);
                // First draw of this cell: takes a spare holder of the type from the bin or
                // creates one, then inserts it at index col, which keeps each row's child index
                // equal to its column.
                if (itemData == null) {
                    itemData = recycleBin.getScrapView(itemType);
                    if (itemData == null) {
                        itemData = mAdapter.createViewHolder(itemType, layout);
                        itemData.itemType = itemType;
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    layout.addView(itemData.itemView, col, params);
                    itemDatas[position] = itemData;
                } else {
                    // The type has changed since the last draw: the old holder is removed by its
                    // column index and parked in the bin under its own type before a matching
                    // holder is fetched.
                    if (itemData.itemType != itemType) {
                        // recycle
                        layout.removeViewAt(col);
                        recycleBin.addScrapView(itemData, itemData.itemType);
                        itemData = recycleBin.getScrapView(itemType);
                        if (itemData == null) {
                            itemData = mAdapter.createViewHolder(itemType, layout);
                            itemData.itemType = itemType;
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                        layout.addView(itemData.itemView, col, params);
                        itemDatas[position] = itemData;
                    }
                }
                // The date is stored on the holder so that getStartDate, getEndDate and the
                // partial updates can read a cell's date back without recomputing the layout.
                itemData.year = showYear;
                itemData.month = showMonth;
                itemData.day = showDay;
                itemData.monthType = monthType;
                mAdapter.bindViewHolder(itemData, monthType, showYear, showMonth, showDay);
                itemData.itemView.invalidate();
                position++;
            }
        }
    }

    private int getPosition(int[] date) {
        int position;
        int[] startDate = getStartDate();
        if (startDate == null) {
            position = -1;
        } else {
            // Offset in days from the first cell; with the grid starting 2024-02-25, the date
            // 2024-03-01 gives 5.
            position = DateUtils.countDay(date, startDate);
            if (position < 0 || position > SIZE - 1) {
                position = -1;
            }
        }
        return position;
    }

    private void update(int position) {
        // Row and column follow from the position, so 15 is row 2, column 1. The cell's stored
        // date is reused, so only its type and binding can change.
        int line = position / COL;
        LinearLayout layout = lines[line];
        MonthView.ViewHolder itemData = itemDatas[position];
        if (itemData != null) {
            int showYear = itemData.year;
            int showMonth = itemData.month;
            int showDay = itemData.day;
            int monthType = itemData.monthType;
            int itemType = mAdapter.getType(monthType, showYear, showMonth, showDay);
            if (itemData.itemType != itemType) {
                int col = position % COL;
                // recycle
                layout.removeViewAt(col);
                recycleBin.addScrapView(itemData, itemData.itemType);
                itemData = recycleBin.getScrapView(itemType);
                if (itemData == null) {
                    itemData = mAdapter.createViewHolder(itemType, layout);
                    itemData.itemType = itemType;
                }
                // The replacement holder gets the stored date before it is inserted, since a
                // holder taken from the bin still carries the fields of its earlier cell.
                itemData.year = showYear;
                itemData.month = showMonth;
                itemData.day = showDay;
                itemData.monthType = monthType;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT,
                        1.0f);
                layout.addView(itemData.itemView, col, params);
                itemDatas[position] = itemData;
            }
            mAdapter.bindViewHolder(itemData, monthType, showYear, showMonth, showDay);
            itemData.itemView.invalidate();
        }
    }

}
