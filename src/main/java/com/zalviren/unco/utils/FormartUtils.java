/*
 * Turns numbers and dates into display strings: seconds into Chinese hour, minute and second text,
 * integers into Chinese numerals, dates into yyyy-MM-dd, a 1-based weekday index into its Chinese
 * name, and byte counts into B/KB/MB/G/T text. All methods are static and share only the lookup
 * tables below.
 */
package com.zalviren.unco.utils;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Locale;

public class FormartUtils {
	private static String[] units = { "", "十", "百", "千", "万", "十万", "百万",
			"千万", "亿", "十亿", "百亿", "千亿", "万亿" };
	private static char[] numArray = { '零', '一', '二', '三', '四', '五', '六', '七',
			'八', '九' };
	private static String[] weekName = { "一", "二", "三", "四", "五", "六", "日" };

	public static void main(String[] args) {
		System.out.println(formartChineseNumber(30));
	}

	/**
	 * 转化为多少小时多少分钟多少秒
	 */
	public static String formartChineseTime(int second) {
		String time;
		if (second < 60) {
			time = second + "秒";
		} else if (second < 60 * 60) {
			int min = second / 60;
			int sec = second % 60;
			if(sec==0){
				time = min + "分钟";
			}else{
				time = min + "分" + sec + "秒";
			}
		} else {
			int hour = second / (60 * 60);
			int min = second % (60 * 60) / 60;
			int sec = second % 60;
			if (min == 0&&sec==0) {
				time = hour + "小时";
			} else if (sec == 0){
				time = hour + "小时" + (min > 0 ? min + "分钟" : "");
			}else{
				time = hour + "小时" + min + "分" + sec + "秒";
			}
		}
		return time;

	}

	// 实现将一个数字转化为中文数字表述的方法
	public static String formartChineseNumber(int num) {
		if(num==0){
			return "零";
		}
		// Works digit by digit on the decimal string. Example 1005: 一 with 千, then the first zero
		// appends 零, the second zero is skipped because the digit before it is also zero, then 五
		// with an empty unit, giving 一千零五.
		char[] val = String.valueOf(num).toCharArray();
		int len = val.length;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			String m_val = val[i] + "";
			int n = Integer.valueOf(m_val);
			boolean isZero = n == 0;
			String unit = units[(len - 1) - i];// 数位的单位
			if (isZero) {
				// A zero is never the first digit, since 0 returned early, so val[i - 1] exists
				// here.
				if ('0' == val[i - 1]) {
					continue;
				} else {
					sb.append(numArray[n]);
				}
			} else {
				sb.append(numArray[n]);
				// Only the group's last non-zero digit keeps 万 or 亿 in its unit: 120000 gives 十二万.
				boolean lowerInGroup = false;
				for (int j = i + 1; j < len && (len - 1 - j) >= (len - 1 - i) / 4 * 4; j++) {
					lowerInGroup |= val[j] != '0';
				}
				sb.append(lowerInGroup ? unit.substring(0, 1) : unit);
			}
		}
		// A zero last digit leaves a trailing 零, e.g. 110000 builds 一十一万零 and returns 十一万 after
		// the leading 一 is cut.
		if (sb.length() > 1 && sb.charAt(sb.length() - 1) == '零') {
			sb.deleteCharAt(sb.length() - 1);
			if (sb.length() > 2 && sb.charAt(0) == '一' && sb.charAt(1) == '十') {
				sb.deleteCharAt(0);
			}
		}
		return sb.toString();
	}

	public static String formatDate(Calendar calendar) {
		return String.valueOf(DateFormat.format("yyyy-MM-dd", calendar));
	}

	@SuppressLint("DefaultLocale")
	public static String formatDate(int[] date) {
		return String.format("%04d-%02d-%02d", date[0], date[1], date[2]);
	}

	/**
	 * An index of 1 to 7 maps to 一 through 日; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String formatWeek(int index) {
		return weekName[index - 1];
	}

	/**
	 * 格式化文件大小
	 */
	public static String formatFileSize(double num) {
		String[] unitArr = new String[] { "B", "KB", "MB", "G", "T" };
		String str = "";
		for (int i = 0; i < unitArr.length; i++) {
			// Divides by 1024 until under 1024, e.g. 1536 becomes 1.5 and "1.50KB"; a fraction
			// under 0.01 prints with no decimals, and 1024 T or more returns the empty string.
			if (num < 1024) {
				if (num % 1 < 0.01)
					str = String.format(Locale.getDefault(), "%.0f", num);
				else
					str = String.format(Locale.getDefault(), "%.2f", num);
				str += unitArr[i];
				break;
			} else {
				num = num / 1024;
			}
		}
		return str;
	}

}
