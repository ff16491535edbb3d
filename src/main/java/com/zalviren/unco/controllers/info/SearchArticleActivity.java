/*
 * Runs an article search screen. Nothing loads when the screen opens, because no data source is
 * set until the user submits a query. Each submit swaps in a new SearchArticlesDataSource holding
 * the query text and refreshes the MVCHelper, which fills an ArticleAdapter2 list. Tapping a
 * result opens DetailActivity with that Article. The back view hides the keyboard and closes the
 * screen.
 */
package com.zalviren.unco.controllers.info;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.recyclerview.HFAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.MVCHelperFactory;
import com.zalviren.unco.controllers.base.BaseActivity;
import com.zalviren.unco.controllers.detail.DetailActivity;
import com.zalviren.unco.modle.datasource.SearchArticlesDataSource;
import com.zalviren.unco.modle.etries.Article;
import com.zalviren.unco.utils.UIHelper;
import com.zalviren.unco.view.DividerFactory;
import com.zalviren.unco.view.adapter.ArticleAdapter2;
import com.zalviren.unco.view.load.LoadView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class SearchArticleActivity extends BaseActivity {

    private MVCHelper<List<Article>> mvcHelper;

    private ArticleAdapter2 articleAdapter;

    private View backView;

    private SearchView mSearchView;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backView) {
                // The keyboard is hidden before finishing so it does not stay on screen over the
                // previous activity.
                UIHelper.hideSoftKeyboard(mSearchView);
                finish();
            }
        }
    };

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String search) {
            // Each submit replaces the data source outright, so a refresh after searching "a" and
            // then "b" loads only results for "b". Returning false leaves the SearchView's own
            // submit handling in place.
            mvcHelper.setDataSource(new SearchArticlesDataSource(search));
            mvcHelper.refresh();
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing alone never triggers a search, only submitting does.
            return false;
        }
    };

    private HFAdapter.OnItemClickListener onItemClickListener = new HFAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(HFAdapter hfAdapter, RecyclerView.ViewHolder viewHolder, int position) {
            Article item = articleAdapter.getData().get(position);
            Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
            intent.putExtra(DetailActivity.INTENT_ARTICLE_ARTICLE, item);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_infosearch);

        backView = findViewById(R.id.infosearch_back_view);

        mSearchView = (SearchView) findViewById(R.id.infosearch_searchView);
        // Keeps the search field expanded rather than collapsed to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQueryHint("搜索资讯");
        // search_src_text is the text field inside the appcompat SearchView. It is looked up so
        // that the input text colour and hint colour can be changed.
        TextView textView = (TextView) mSearchView.findViewById(R.id.search_src_text);
        textView.setTextColor(Color.WHITE);// 设置文本颜色
        textView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_secondary));// 设置hint文本颜色
        mSearchView.setOnQueryTextListener(onQueryTextListener);
        // Focus goes to the field so the user can start typing straight away.
        mSearchView.requestFocus();

        PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(DividerFactory.madeArticle(getContext()));

        LoadView loadView = new LoadView();

        // Unlike the category list, this helper is given an explicit load view and a load-more
        // view from MVCHelper's loadViewFactory.
        mvcHelper = MVCHelperFactory.madeRefresh(ptrClassicFrameLayout, loadView, MVCHelper.loadViewFactory.madeLoadMoreView());
        mvcHelper.setAdapter(articleAdapter = new ArticleAdapter2(getLayoutInflater()));

        // The adapter was stored in a field in the line above, and the item click listener relies
        // on that field.
        articleAdapter.setOnItemClickListener(onItemClickListener);

        // The load view is shown over a new, unattached View before any query has been submitted.
        loadView.show(new View(getContext()));

        backView.setOnClickListener(onClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper when the activity is destroyed.
        mvcHelper.destory();
    }
}
