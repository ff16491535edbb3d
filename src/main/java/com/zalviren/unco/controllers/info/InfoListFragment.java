/*
 * Shows a pull-to-refresh list of articles for one category, whose id comes from the fragment's
 * arguments. An MVCHelper ties together the refresh layout, an InfoArticlesDataSource for that id
 * and an ArticleAdapter. Data source and adapter are attached before the first refresh. Tapping a
 * row opens DetailActivity with that Article, and the helper is destroyed together with the view.
 */
package com.zalviren.unco.controllers.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.recyclerview.HFAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.MVCHelperFactory;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.controllers.detail.DetailActivity;
import com.zalviren.unco.modle.datasource.InfoArticlesDataSource;
import com.zalviren.unco.modle.etries.Article;
import com.zalviren.unco.view.DividerFactory;
import com.zalviren.unco.view.adapter.ArticleAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class InfoListFragment extends BaseFragment {

    /**
     * Argument key written by InfoFragment's page adapter and read in onCreateViewLazy.
     */
    public static final String INTENT_STRING_CATEGORYID = "intent_String_categoryId";

    private MVCHelper<List<Article>> mvcHelper;

    private ArticleAdapter articleAdapter;

    private String categoryId;

    private HFAdapter.OnItemClickListener onItemClickListener = new HFAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(HFAdapter hfAdapter, RecyclerView.ViewHolder viewHolder, int position) {
            // The position indexes the adapter's current data list. Passing the Article through
            // putExtra needs it to be Serializable or Parcelable.
            Article item = articleAdapter.getData().get(position);
            Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
            intent.putExtra(DetailActivity.INTENT_ARTICLE_ARTICLE, item);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.pull_recycleview);

        // getArguments() is null if the fragment was created without the bundle InfoFragment
        // supplies, and this line would then throw.
        categoryId = getArguments().getString(INTENT_STRING_CATEGORYID);

        PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(DividerFactory.madeArticle(getContext()));

        mvcHelper = MVCHelperFactory.madeRefresh(ptrClassicFrameLayout);

        mvcHelper.setDataSource(new InfoArticlesDataSource(categoryId));// 设置数据源
        // The adapter is also kept in a field, because the click listener reads rows from it.
        mvcHelper.setAdapter(articleAdapter = new ArticleAdapter(inflater));

        // The first load is started only after both the data source and the adapter are attached,
        // so results have somewhere to go.
        mvcHelper.refresh();

        articleAdapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Releases the helper when the view goes, pairing with its creation in onCreateViewLazy. A
        // recreated view builds a new one.
        mvcHelper.destory();
    }
}
