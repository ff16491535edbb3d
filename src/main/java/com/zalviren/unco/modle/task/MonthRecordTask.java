/*
 * Fetches one month of records for the current user with an authenticated GET. The URL is built
 * from the user id, a four-digit year and a two-digit month. On status 200 the "data" field of the
 * JSON body is parsed by Gson into a map from string keys to RecordDay; any other status becomes a
 * failure. dateToKey and keyToDate convert between year and month numbers and "yyyy-MM" keys.
 */
package com.zalviren.unco.modle.task;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shizhefei.task.Data;
import com.shizhefei.task.ProgressSender;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.etries.RecordDay;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 读取每月的记录
 * @ClassName: MonthRecordTask
 */
@SuppressLint("DefaultLocale")
public class MonthRecordTask extends BaseTask<Map<String, RecordDay>> {
	/**
	 * 月
	 */
	public String month;
	/**
	 * 年
	 */
	public String year;
	private Gson gson;
	private String uid;

	/**
	 * @param year
	 * 年
	 * @param month
	 * 月
	 */
	public MonthRecordTask(int year, int month) {
		// Zero padding keeps the URL segments a fixed width: year 987 becomes "0987" and month 3
		// becomes "03".
		this.year = String.format("%04d", year);
		this.month = String.format("%02d", month);
		// The user id is read once at construction, so this task keeps that id even if the
		// logged-in user changes later.
		uid = UserManager.getUserId();
		gson = new Gson();
	}

	/**
	 * Builds the same padded form as the constructor, joined by a dash: (987, 3) gives "0987-03".
	 */
	public static String dateToKey(int year, int month) {
		String syear = String.format("%04d", year);
		String smonth = String.format("%02d", month);
		return syear + "-" + smonth;
	}

	/**
	 * Reverses dateToKey: "0987-03" gives {987, 3}. A key with no dash throws
	 * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
	 */
	public static int[] keyToDate(String key) {
		String[] parts = key.split("-");
		int year = Integer.parseInt(parts[0]);
		int month = Integer.parseInt(parts[1]);
		return new int[]{year, month};
	}

	@Override
	public void cancle() {
	}

	@Override
	public Data<ResultData<Map<String, RecordDay>>, Result> execute(ProgressSender progressSender) throws Exception {
		String url = "https://api.service.example/phr/" + uid + "/" + year +
				"/" + month;
		Result result = Http.executeAuthGet(url, null, null);
		Data<ResultData<Map<String, RecordDay>>, Result> data;
		if (result.status == 200) {
			String json = new JSONObject(result.result).getString("data");
			// The anonymous TypeToken subclass keeps the generic type, so Gson builds RecordDay
			// values instead of raw maps.
			Type type = new TypeToken<Map<String, RecordDay>>() {
			}.getType();
			Map<String, RecordDay> records = gson.fromJson(json, type);
			data = madeSuccess(result, records);
		} else {
			data = madeFail(result);
		}
		return data;
	}

}
