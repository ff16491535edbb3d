/*
 * Date arithmetic on a year, a 1-based month and a day, mostly passed as int[3] arrays in that
 * order, for the month and week grids. Weekdays come from a closed formula or from Calendar,
 * numbered either Monday-0 or Sunday-0. Day differences do not use Calendar: they add whole years,
 * then months, then days, each summed from getDaysInMonth and isLeapYear.
 */
package com.zalviren.unco.view.calendar;

import java.util.Calendar;

public class DateUtils {
    public static int[] DAYS = new int[] {
        31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
    };

    /**
     * 基姆拉尔森计算公式
     */
    public static int getWeekDay(int y, int m, int d) {
        // January and February count as months 13 and 14 of the previous year, which puts the leap
        // day at the end of that year.
        if (m == 1 || m == 2) {// 判断是否为1.2月份
            m += 12;
            y -= 1;
        }
        // _index 周一为0 周天为6
        // Example: 2024-01-01 becomes m=13, y=2023; 1+26+8+2023+505-20+5 = 2548, and 2548 % 7 = 0,
        // a Monday.
        return (d + 2 * m + 3 * (m + 1) / 5 + y + y / 4 - y / 100 + y / 400) % 7;
    }

    /**
     * 返回周几，周一为0，周日为6
     * 
     * @param date
     */
    public static int getWeekDay(Calendar date) {
        // Calendar numbers Sunday 1 to Saturday 7. Sunday maps to 6 and the other days drop by
        // two, so Monday gives 0.
        int week = date.get(Calendar.DAY_OF_WEEK);
        return week == Calendar.SUNDAY ? 6 : week - 2;
    }

    public static int getWeekDayMonth(Calendar date) {
        // Gives Sunday 0 through Saturday 6, the grids' column order.
        int week = date.get(Calendar.DAY_OF_WEEK);
        return week - 1;
    }

    public static int[] getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return new int[] {
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
        };
    }

    /**
     * 返回一周中的第多少天,周日为0,周一为1
     */
    public static int getWeekDayMonth(int y, int m, int d) {
        // Converts Monday-0 to Sunday-0: Sunday's 6 becomes 0 and the other days move up one, so
        // Monday 2024-01-01 returns 1.
        int week = DateUtils.getWeekDay(y, m, d); // 算出相应的日期星期
        int dayOfWeek;
        if (week == 6) {
            dayOfWeek = 0;
        } else {
            dayOfWeek = week + 1;
        }
        return dayOfWeek;
    }

    /**
     * 传入当天的日期，加上addDays的时间，获取新的月日年
     * 
     * @param date
     * @param addDays
     */
    public static void addDays(int[] date, int addDays) {
        // Changes the array in place. A lenient Calendar rolls over month and year ends, so {2024,
        // 1, 31} plus 1 becomes {2024, 2, 1}, and a negative count goes backwards.
        Calendar calendar = Calendar.getInstance();
        calendar.set(date[0], date[1] - 1, date[2]);
        calendar.add(Calendar.DAY_OF_MONTH, addDays);
        date[0] = calendar.get(Calendar.YEAR);
        date[1] = calendar.get(Calendar.MONTH) + 1;
        date[2] = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getDaysInMonth(int year, int month) {
        int days;
        // A month outside 1 to 12 reaches DAYS[month - 1] and throws
        // ArrayIndexOutOfBoundsException.
        if (2 == month) {
            if (isLeapYear(year))
                days = 29;
            else
                days = 28;
        }
        else
            days = DAYS[month - 1];

        return days;
    }

    /**
     * 返回有多少个月
     * 
     * @param year1
     * @param month1
     * @param year2
     * @param month2
     * @return
     */
    public static int countMonth(int year1, int month1, int year2, int month2) {
        // Signed distance from year2/month2 to year1/month1, positive when the first is later:
        // 2024-03 against 2023-11 gives 12 + 3 - 11 = 4.
        if (year1 == year2) {
            return month1 - month2;
        }
        int count = 0;
        int type = 1;
        int min, max;
        if (year1 > year2) {
            max = year1;
            min = year2;
        } else {
            type = -1;
            min = year1;
            max = year2;
        }
        for (int i = min; i < max; i++) {
            count += 12;
        }
        return type * count + month1 - month2;
    }

    /**
     * 比较两个日期是否相同
     * 
     * @param date1
     * @param date2
     * @return
     */
    public static boolean equals(int[] date1, int[] date2) {
        return compare(date1, date2) == 0;
    }

    /**
     * 比较日期
     * 
     * @param date1
     * @param date2
     * @return -1 date1<date2 <br>
     *         0 date1=date2 <br>
     *         1 date1>date2
     */
    public static int compare(int[] date1, int[] date2) {
        // Orders by year, then month, then day.
        int compare = 0;
        if (date1[0] > date2[0]) {
            compare = 1;
        } else if (date1[0] < date2[0]) {
            compare = -1;
        } else if (date1[1] > date2[1]) {
            compare = 1;
        } else if (date1[1] < date2[1]) {
            compare = -1;
        } else if (date1[2] > date2[2]) {
            compare = 1;
        } else if (date1[2] < date2[2]) {
            compare = -1;
        }
        return compare;
    }

    /**
     * 计算2个日期之间差的天数
     * 
     * @param date1
     * @param date2
     * @return
     */
    public static int countDay(int[] date1, int[] date2) {
        // Returns date1 minus date2 in days, positive when date1 is later. In the same year with
        // different months, 2024-03-05 against 2024-01-20 sums January and February 2024 (31 + 29
        // = 60) and adds 5 - 20, giving 45.
        int year1 = date1[0];
        int year2 = date2[0];
        int month1 = date1[1];
        int month2 = date2[1];
        int day1 = date1[2];
        int day2 = date2[2];
        int count;
        if (year1 == year2) {
            if (month1 == month2) {
                count = countDay(day1, day2);
            } else {
                count = countMonth(year1, month1, month2);
                count += countDay(day1, day2);
            }
        } else {
            // Across years the total is the whole years from the earlier year, plus each date's
            // month offset from January measured with its own year's month lengths, plus the day
            // difference.
            count = countYear(year1, year2);
            // Example: 2024-01-02 against 2023-12-31 gives 365 for 2023, plus 0 - 334 for the
            // January offsets, plus 2 - 31, which totals 2.
            count += countMonth(year1, month1, 1) - countMonth(year2, month2, 1);
            count += countDay(day1, day2);
        }
        return count;
    }

    private static int countDay(int day1, int day2) {
        return day1 - day2;
    }

    /**
     * Signed days of the months from the smaller month up to, but not including, the larger one in
     * that year.
     */
    private static int countMonth(int year, int month1, int month2) {
        int count = 0;
        int type = 1;
        int min, max;
        if (month1 > month2) {
            max = month1;
            min = month2;
        } else {
            type = -1;
            min = month1;
            max = month2;
        }
        for (int i = min; i < max; i++) {
            count += getDaysInMonth(year, i);
        }
        return type * count;
    }

    /**
     * Signed days of the years from the smaller year up to, but not including, the larger one.
     */
    private static int countYear(int year1, int year2) {
        int count = 0;
        int type = 1;
        int min, max;
        if (year1 > year2) {
            max = year1;
            min = year2;
        } else {
            type = -1;
            min = year1;
            max = year2;
        }
        for (int i = min; i < max; i++) {
            if (isLeapYear(i)) {
                count += 366;
            } else {
                count += 365;
            }
        }
        return type * count;
    }

    public static boolean isLeapYear(int year) {

        // Gregorian rule, so 2000 is a leap year and 1900 is not.
        return ((0 == (year % 4)) && (0 != (year % 100))) || (0 == (year % 400));
    }
}
