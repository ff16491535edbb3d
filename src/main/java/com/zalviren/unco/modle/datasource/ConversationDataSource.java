/*
 * Lists the current user's conversations page by page by plugging into ListDataSource, which calls
 * loadData with the page number and handles page tracking and hasMore. Each call does an
 * authenticated GET on the user's conversation path and wraps the response, with its parsed list,
 * in a ResultData.
 */
package com.zalviren.unco.modle.datasource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.etries.Conversation;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationDataSource extends ListDataSource<Conversation> {

    private static final String URL = "https://api.service.example/consult/";

    private String uid;

    public ConversationDataSource() {
        super();
        // The user id is read once at construction, so a later change of user is not picked up by
        // this instance.
        uid = UserManager.getUserId();
    }

    @Override
    protected ResultData<List<Conversation>> loadData(int page) throws Exception {
        String url = URL + uid + "/conversation";

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("p", page);

        Result ret = Http.executeAuthGet(url, params, null);
        //check
        if(ret.status != 200){
            throw new BizException(ret);
        }
        //jsonToObject
        Gson gson = new Gson();
        Type type = new TypeToken<List<Conversation>>() {
        }.getType();
        return new ResultData<List<Conversation>>(ret, gson.<List<Conversation>>fromJson(ret.result, type));
    }

}
