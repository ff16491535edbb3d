/*
 * Loads one health record of the current user, identified by its type and id, and returns both the
 * parsed RecordData and the raw result JSON as a Data2. There is no paging.
 */
package com.zalviren.unco.modle.datasource;

import com.google.gson.Gson;
import com.shizhefei.mvc.IDataSource;
import com.shizhefei.mvc.data.Data2;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.etries.RecordData;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

import java.util.HashMap;
import java.util.Map;

public class RecordDetailDataSource implements IDataSource<Data2<RecordData, String>> {

    /**
     * Record type values, used as a path segment.
     */
    public static final String TYPE_PEE = "pee";
    public static final String TYPE_POO = "poo";

    private static final String URL = "https://api.service.example/phr/";

    private String recordId;
    private String type;

    private String uid;

    public RecordDetailDataSource(String recordId, String type) {
        this.recordId = recordId;
        this.type = type;
        uid = UserManager.getUserId();
    }

    @Override
    public Data2<RecordData, String> refresh() throws Exception {

        // The path is uid/type/recordId under the base, e.g. type pee and record 42 give
        // phr/<uid>/pee/42.
        String url = URL + uid + "/" + type + "/" + recordId;

        Map<String, Object> params = new HashMap<String, Object>();

        Result ret = Http.executeAuthGet(url, params, null);
        //check
        if(ret.status != 200){
            throw new BizException(ret);
        }
        //jsonToObject
        Gson gson = new Gson();
        RecordData data = gson.fromJson(ret.result, RecordData.class);

        // The raw JSON string is returned alongside the parsed object.
        return new Data2<RecordData, String>(data, ret.result);
    }

    @Override
    public Data2<RecordData, String> loadMore() throws Exception {
        return null;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
