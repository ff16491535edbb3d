/*
 * Fetches the messages of one conversation with an authenticated GET on the conversation's message
 * path and parses the JSON result into ChatMessage objects. There is no paging: loadMore returns
 * null and hasMore returns false.
 */
package com.zalviren.unco.modle.datasource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shizhefei.mvc.IDataSource;
import com.zalviren.unco.modle.etries.ChatMessage;
import com.zalviren.unco.utils.http.BizException;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessagesDataSource implements IDataSource<List<ChatMessage>> {

    private static final String URL = "https://api.service.example/consult/";

    private String lastDate;
    private String conversationId;

    public ChatMessagesDataSource(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public List<ChatMessage> refresh() throws Exception {

        String url = URL + conversationId + "/message";

        Map<String, Object> params = new HashMap<String, Object>();

        // On the first call no date parameter is sent; after a non-empty fetch, the stored
        // createtime is sent as date.
        if (lastDate != null) {
            params.put("date", lastDate);
        }

        Result ret = Http.executeAuthGet(url, params, null);
        //check
        if(ret.status != 200){
            throw new BizException(ret);
        }
        //jsonToObject
        Gson gson = new Gson();
        Type type = new TypeToken<List<ChatMessage>>() {
        }.getType();
        List<ChatMessage> messages = gson.fromJson(ret.result, type);
        // Keeps the first message's createtime as the date for the next refresh; an empty result
        // keeps the previous value.
        if (!messages.isEmpty()) {
            lastDate = messages.get(0).createtime;
        }
        return messages;
    }

    @Override
    public List<ChatMessage> loadMore() throws Exception {
        return null;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

}
