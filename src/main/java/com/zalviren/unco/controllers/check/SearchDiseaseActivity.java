/*
 * Searches diseases by keyword and lists the results. onCreate styles the SearchView and builds a
 * pull-to-refresh MVCHelper with a load-more view and a TextsAdapter, but sets no data source.
 * Each submitted query installs a new SearchDiseaseDataSource and refreshes. Tapping a result
 * opens its URL in WebFragment through ProxyActivity, and back hides the soft keyboard before
 * finishing.
 */
package com.zalviren.unco.controllers.check;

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
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.common.WebFragment;
import com.zalviren.unco.modle.datasource.SearchDiseaseDataSource;
import com.zalviren.unco.modle.etries.Disease;
import com.zalviren.unco.utils.UIHelper;
import com.zalviren.unco.view.DividerItemDecoration;
import com.zalviren.unco.view.adapter.TextsAdapter;
import com.zalviren.unco.view.load.LoadView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class SearchDiseaseActivity extends BaseActivity {
    private View backView;
    private SearchView mSearchView;
    private MVCHelper<List<Disease>> mvcHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_infosearch);
        backView = findViewById(R.id.infosearch_back_view);
        mSearchView = (SearchView) findViewById(R.id.infosearch_searchView);
        // Keeps the query field expanded instead of collapsing it to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQueryHint("搜索疾病");
        // search_src_text is the inner text field of the support SearchView; it is looked up so
        // its text and hint colours can be changed.
        TextView textView = (TextView) mSearchView.findViewById(R.id.search_src_text);
        textView.setTextColor(Color.WHITE);
        textView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_secondary));
        mSearchView.setOnQueryTextListener(onQueryTextListener);
        mSearchView.requestFocus();
        PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 1, (int) getResources().getDimension(R.dimen.space_8), ContextCompat.getColor(getContext(), R.color.background)));
        LoadView loadView = new LoadView();
        // The load-more view lets the helper page further results below the first refresh.
        mvcHelper = MVCHelperFactory.madeRefresh(ptrClassicFrameLayout, loadView, MVCHelper.loadViewFactory.madeLoadMoreView());
        // Assigned inline to the field declared further down, which onItemClickListener reads.
        mvcHelper.setAdapter(adapter = new TextsAdapter<Disease>(getLayoutInflater()) {
            @Override
            protected String getItemText(Disease t) {
                return t.name;
            }
        });
        adapter.setOnItemClickListener(onItemClickListener);
        // No data source exists yet, so no load starts here; the load view is handed an empty View
        // to show until the first submit.
        loadView.show(new View(getContext()));
        backView.setOnClickListener(onClickListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mvcHelper.destory();
    }

    private TextsAdapter<Disease> adapter;
    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String search) {
            // Every submit replaces the data source, so results always belong to the latest query;
            // returning false leaves the SearchView's default submit handling in place.
            mvcHelper.setDataSource(new SearchDiseaseDataSource(search));
            mvcHelper.refresh();
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing alone triggers no search; only submit does.
            return false;
        }
    };
    private HFAdapter.OnItemClickListener onItemClickListener = new HFAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HFAdapter hfAdapter, RecyclerView.ViewHolder vh, int position) {
            // position indexes the adapter's current data, which the latest search refresh
            // replaced.
            Disease disease = adapter.getData().get(position);
            Bundle data = new Bundle();
            data.putString(WebFragment.INTENT_STRING_URL, disease.url);
            ProxyActivity.startActivity(getApplicationContext(), WebFragment.class, "疾病详情", data);
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backView) {
                // The search field took focus in onCreate, so the keyboard is hidden first to keep
                // it from lingering after finish.
                UIHelper.hideSoftKeyboard(mSearchView);
                finish();
            }
        }
    };
}
