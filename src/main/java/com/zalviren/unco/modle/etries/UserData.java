/*
 * User profile read with Gson, where the JSON key "case" is bound to the _case field because case
 * is a Java keyword. Birthdays are kept as yyyy-MM-dd strings. setBirthdayAndAge and
 * formartBirthday take a 1-based month and convert it to Calendar's 0-based month, and
 * parseBirthday converts it back, so a year, month and day written by one can be read back
 * unchanged by the other.
 */
package com.zalviren.unco.modle.etries;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 用户资料
 */
public class UserData {
    public static final String GENDER_MAN = "男";
    public static final String GENDER_WOMAN = "女";

    // 模式
    public static final String MODE_NORMAL = "Normal"; // 正常模式
    public static final String MODE_BABY = "Baby"; // 儿童模式
    public static final String MODE_CATHETER = "Catheter"; // 留置导尿模式
    public static final String MODE_BLADDERFISTULA = "BladderFistula"; // 膀胱造瘘模式
    public static final String MODE_INTESTINEFISTULA = "IntestineFistula"; // 肠造瘘肛管模式

    // 时间格式
    public static final String BIRTHDAY_FORMAT = "yyyy-MM-dd";

    public String id;
    public String nickname;
    public String avatar;
    public String gender;
    public String birthday;
    public int age;
    /**
     * 自定义的融云的用户id
     */
    public String rc;
    public String mode;

    @SerializedName("case")
    public Case _case;

    public static class Case {
        public String parts;
        public String narcosis;
        public String cure;
        public String reason;
        public String time;
    }

    /**
     * 设置生日，并按年份计算年龄
     */
    public void setBirthdayAndAge(int year, int monthOfYear, int dayOfMonth) {
        Calendar today = Calendar.getInstance();
        // Age counts calendar years only, so someone born in December of last year already shows
        // age 1 in January.
        age = today.get(Calendar.YEAR) - year;

        Calendar calendar = Calendar.getInstance();
        // Subtracting 1 maps the 1-based month to Calendar's 0-based month, so (Y, 3, 7) formats
        // as "Y-03-07".
        calendar.set(year, monthOfYear - 1, dayOfMonth);
        birthday = String.valueOf(DateFormat.format(BIRTHDAY_FORMAT, calendar));
    }

    /**
     * Returns {year, 1-based month, day} parsed from the stored birthday string.
     */
    public int[] getBirthday() {
        return parseBirthday(birthday);
    }

    /**
     * 分析生日，返回0：year 1：monthOfYear 2：dayOfMonth
     */
    public static int[] parseBirthday(String birthday) {
        Date date = new Date();
        int[] result = new int[3];
        // A string that fails to parse leaves the result as {0, 0, 0}, because the catch block
        // only logs the error.
        try {
            date = new SimpleDateFormat(BIRTHDAY_FORMAT).parse(birthday);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            result[0] = calendar.get(Calendar.YEAR);
            // Adding 1 turns Calendar's 0-based month back into the 1-based month the setters
            // take.
            result[1] = calendar.get(Calendar.MONTH) + 1;
            result[2] = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Formats the date the same way setBirthdayAndAge does but changes no fields. Calendar is
     * lenient by default, so out-of-range parts roll over; day 32 of month 1 becomes the first day
     * of month 2.
     */
    public static String formartBirthday(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear - 1, dayOfMonth);
        return String.valueOf(DateFormat.format(UserData.BIRTHDAY_FORMAT, calendar));
    }
}
