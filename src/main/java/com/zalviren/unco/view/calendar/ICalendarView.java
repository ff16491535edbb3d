package com.zalviren.unco.view.calendar;

/**
 * Calendar widget contract. Dates passed as int[] use the {year, month, day} layout that
 * DateUtils.compare and countDay read.
 */
public interface ICalendarView {
    interface OnCalendarChangeListenner {
        /**
         * 点击日期
         * 
         * @param calendar
         * @param position
         * @param monthType
         * @param year
         * @param month
         * @param day
         */
        void onClickDate(ICalendarView calendar, int position, int monthType, int year, int month, int day);

        /**
         * 页面变化
         * 
         * @param calendar
         * @param year
         * @param month
         * @param day
         */
        void onPageChange(ICalendarView calendar, int year, int month, int day);
    }

    void setDate(int year, int month, int day);

    /**
     * Takes a MonthView.Adapter, so month and week views share one cell adapter type.
     */
    void setAdapter(MonthView.Adapter adapter);

    MonthView.Adapter getAdapter();

    void setOnCalendarChangeListenner(OnCalendarChangeListenner listenner);

    OnCalendarChangeListenner getOnCalendarChangeListenner();

    /**
     * 更新显示的月份，如果有变化更新月份的样式
     */
    void update();

    void update(int[]... dates);

    void updateRange(int[] start, int[] end);
}
