/*
 * Fetches one day's analysis for the current user with an authenticated GET on the analyse path
 * and parses the result into TodayAnalysis; there is no paging.
 */
package com.zalviren.unco.modle.datasource;

import com.google.gson.Gson;
import com.shizhefei.mvc.IDataSource;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.etries.TodayAnalysis;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

public class TodayAnalysisDataSource implements IDataSource<TodayAnalysis> {

    private static final String URL = "https://api.service.example/phr/";

    private String uid;
    private String date;

    public TodayAnalysisDataSource(String date) {
        this.date = date;
        // The user id is captured once at construction.
        uid = UserManager.getUserId();
    }

    @Override
    public TodayAnalysis refresh() throws Exception {

        // The date goes into the path as given, e.g. date d yields phr/<uid>/analyse/d; no query
        // parameters are sent, hence the null map.
        String url = URL + uid + "/analyse/" + date;

        Result ret = Http.executeAuthGet(url, null, null);
        //check
        if(ret.status != 200){
            throw new BizException(ret);
        }
        //jsonToObject
        Gson gson = new Gson();
        return gson.fromJson(ret.result, TodayAnalysis.class);
    }

    @Override
    public TodayAnalysis loadMore() throws Exception {
        return null;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
