/*
 * Shows a pull-to-refresh list of Doctor items and opens the doctor detail screen on a tap. An
 * MVCHelper loads them from GetDoctorsDataSource into a DoctorsAdapter. The helper is built, given
 * its source and adapter, and refreshed in onCreateViewLazy, then released with destory in
 * onDestroyViewLazy, so it lives only as long as the lazy view.
 */
package com.zalviren.unco.controllers.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.recyclerview.HFAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.MVCHelperFactory;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.modle.datasource.GetDoctorsDataSource;
import com.zalviren.unco.modle.etries.Doctor;
import com.zalviren.unco.view.DividerItemDecoration;
import com.zalviren.unco.view.adapter.DoctorsAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class DoctorListFragment extends BaseFragment {

    private MVCHelper<List<Doctor>> mvcHelper;
    private DoctorsAdapter doctorsAdapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.pull_recycleview);

        PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Rows are separated with DividerItemDecoration, while the conversation list uses
        // DividerFactory.madeArticle.
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext()));
        mvcHelper = MVCHelperFactory.madeRefresh(ptrClassicFrameLayout);
        mvcHelper.setDataSource(new GetDoctorsDataSource());
        mvcHelper.setAdapter(doctorsAdapter = new DoctorsAdapter(inflater));
        // refresh() comes after setDataSource and setAdapter, so the first load has both a source
        // to read from and an adapter to fill.
        mvcHelper.refresh();

        doctorsAdapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        mvcHelper.destory();
    }

    private HFAdapter.OnItemClickListener onItemClickListener = new HFAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HFAdapter adapter, RecyclerView.ViewHolder vh, int position) {
            // The tapped position is not read. Every row opens DoctorDetailFragment inside
            // ProxyActivity with the same title string.
            ProxyActivity.startActivity(getApplicationContext(), DoctorDetailFragment.class, "专家详情");
        }
    };
}
