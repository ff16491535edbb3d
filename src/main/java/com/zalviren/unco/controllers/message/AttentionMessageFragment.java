/*
 * Shows a pull-to-refresh list of Conversation items and opens a chat for the one tapped.
 * onCreateViewLazy builds the RecyclerView, connects an MVCHelper from MVCHelperFactory to a
 * ConversationDataSource and a ConversationAdapter, starts the first load and attaches the click
 * listener. onDestroyViewLazy releases the helper. The click handler reads from the same adapter
 * the helper fills, so it hands the tapped row's conversation id to ChatActivity.
 */
package com.zalviren.unco.controllers.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.recyclerview.HFAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.MVCHelperFactory;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.modle.datasource.ConversationDataSource;
import com.zalviren.unco.modle.etries.Conversation;
import com.zalviren.unco.view.DividerFactory;
import com.zalviren.unco.view.adapter.ConversationAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class AttentionMessageFragment extends BaseFragment {

    private MVCHelper<List<Conversation>> mvcHelper;
    private ConversationAdapter conversationAdapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.pull_recycleview);

        PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(DividerFactory.madeArticle(getContext()));
        // The helper runs loading through the PtrClassicFrameLayout's pull gesture. Its data
        // source and adapter must be set before refresh() starts the first load.
        mvcHelper = MVCHelperFactory.madeRefresh(ptrClassicFrameLayout);
        mvcHelper.setDataSource(new ConversationDataSource());
        mvcHelper.setAdapter(conversationAdapter = new ConversationAdapter(inflater));
        mvcHelper.refresh();

        // The listener field is already non-null here, because field initializers run when the
        // fragment is constructed, before this lazy callback.
        conversationAdapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        mvcHelper.destory();
    }

    private HFAdapter.OnItemClickListener onItemClickListener = new HFAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HFAdapter adapter, RecyclerView.ViewHolder vh, int position) {
            Conversation conversation = conversationAdapter.getData().get(position);
            Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
            intent.putExtra(ChatActivity.INTENT_STRING_CONVERSATIONID, conversation.id);
            startActivity(intent);
        }
    };
}
