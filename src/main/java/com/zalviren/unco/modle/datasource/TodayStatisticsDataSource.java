/*
 * Fetches one day's statistics of one record type for the current user and returns the result
 * field as raw text without parsing it; there is no paging.
 */
package com.zalviren.unco.modle.datasource;

import com.shizhefei.mvc.IDataSource;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

public class TodayStatisticsDataSource implements IDataSource<String> {

    /**
     * Type values for the constructor, placed into the request path.
     */
    public static final String TYPE_PEE = "pee";
    public static final String TYPE_POO = "poo";

    private static final String URL = "https://api.service.example/phr/";

    private String uid;
    private String date;
    private String type;

    public TodayStatisticsDataSource(String type, String date) {
        this.type = type;
        this.date = date;
        uid = UserManager.getUserId();
    }

    @Override
    public String refresh() throws Exception {

        // Builds phr/<uid>/statistics/<type>/<date>, e.g. type poo gives
        // phr/<uid>/statistics/poo/<date>; no query parameters are sent.
        String url = URL + uid + "/statistics/" + type + "/" + date;

        Result ret = Http.executeAuthGet(url, null, null);
        //check
        if(ret.status != 200){
            throw new BizException(ret);
        }
        return ret.result;
    }

    @Override
    public String loadMore() throws Exception {
        return null;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
