/*
 * Shows the messages of one conversation, whose id comes from the launching Intent. onCreate wires
 * the back button and a RecyclerView laid out bottom-up. It then sets up an MVCHelper that joins a
 * ChatMessagesDataSource for that id with a ChatMessagesAdapter, and starts loading. onDestroy
 * releases the helper.
 */
package com.zalviren.unco.controllers.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.shizhefei.mvc.MVCHelper;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.MVCHelperFactory;
import com.zalviren.unco.controllers.base.BaseActivity;
import com.zalviren.unco.modle.datasource.ChatMessagesDataSource;
import com.zalviren.unco.modle.etries.ChatMessage;
import com.zalviren.unco.view.adapter.ChatMessagesAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/**
 * 一个会话的聊天界面，下拉加载更早的消息
 */
public class ChatActivity extends BaseActivity {
    /**
     * Extra key that callers must set to the conversation id; if it is missing, null is passed to
     * the data source.
     */
    public static final String INTENT_STRING_CONVERSATIONID = "intent_String_conversationId";

    private MVCHelper<List<ChatMessage>> mvcHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        String conversationId = getIntent().getStringExtra(INTENT_STRING_CONVERSATIONID);

        findViewById(R.id.chat_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.chat_ptrClassicFrameLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.chat_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // 最新的消息在最下面
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        // The data source and the adapter must both be set before refresh() starts the first load.
        mvcHelper = MVCHelperFactory.madeChat(ptrClassicFrameLayout);
        mvcHelper.setDataSource(new ChatMessagesDataSource(conversationId));
        mvcHelper.setAdapter(new ChatMessagesAdapter(getLayoutInflater()));
        mvcHelper.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper created in onCreate when the activity goes away.
        mvcHelper.destory();
    }
}
