/*
 * Fetches one week's analysis text for the current user as a single, non-pageable result for the
 * shizhefei MVC data-source framework. refresh builds the request path from the user id, year and
 * week number, issues an authenticated GET, and unpacks the "poo" and "pee" strings from the JSON
 * body. loadMore and hasMore report that there is never a second page.
 */
package com.zalviren.unco.modle.datasource;

import com.shizhefei.mvc.IDataSource;
import com.shizhefei.mvc.data.Data2;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

import org.json.JSONObject;

public class WeekAnalysisDataSource implements IDataSource<Data2<String, String>> {
    private static final String URL = "https://api.service.example/phr/";
    private String uid;
    private int year;
    private int weekOfYear;

    public WeekAnalysisDataSource(int year, int weekOfYear) {
        this.year = year;
        this.weekOfYear = weekOfYear;
        // The user id is captured once here, so a data source built before a login or user switch
        // keeps using the old id on every refresh.
        uid = UserManager.getUserId();
    }

    @Override
    public Data2<String, String> refresh() throws Exception {
        // For example year Y and week 9 give the base URL followed by uid + "/analyse/Y/9".
        String url = URL + uid + "/analyse/" + year + "/" + weekOfYear;
        Result resultData = Http.executeAuthGet(url, null, null);
        // Any status other than 200 is thrown as a BizException carrying the whole Result, so
        // callers see failures through the exception rather than through a null result.
        if (resultData.status != 200) {
            throw new BizException(resultData);
        }
        JSONObject jsonObject = new JSONObject(resultData.result);
        // A missing "pee" key leaves this null instead of failing the whole refresh; "poo" below
        // is handled the same way.
        String pee = null;
        if (jsonObject.has("pee")) {
            pee = jsonObject.getString("pee");
        }
        String poo = null;
        if (jsonObject.has("poo")) {
            poo = jsonObject.getString("poo");
        }
        // Data2 holds poo as its first value and pee as its second, so consumers must read them in
        // that order.
        return new Data2<>(poo, pee);
    }

    @Override
    public Data2<String, String> loadMore() throws Exception {
        // With hasMore returning false the framework has no reason to call this, and it returns
        // null.
        return null;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
