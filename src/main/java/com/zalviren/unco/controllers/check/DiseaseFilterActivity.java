/*
 * Lets the user narrow the diseases linked to one symptom by picking related symptom tags.
 * onCreate reads gender, symptom id and name from the Intent. One MVCHelper then loads a
 * FollowSymptomDataSource, whose Symptom[] fills the tag flow layout and whose Disease[] fills the
 * list. Selecting tags swaps the arrow toggle for the confirm button, and pressing it builds a
 * QueryDiseaseBySymptomDataSource from the chosen symptom ids and refreshes a second helper that
 * writes to the same list adapter. Tapping a disease that has a URL opens it in a WebFragment
 * through ProxyActivity.
 */
package com.zalviren.unco.controllers.check;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.OnRefreshStateChangeListener;
import com.shizhefei.mvc.data.Data2;
import com.shizhefei.recyclerview.HFAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.MVCHelperFactory;
import com.zalviren.unco.controllers.base.BaseActivity;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.common.WebFragment;
import com.zalviren.unco.modle.datasource.FollowSymptomDataSource;
import com.zalviren.unco.modle.datasource.QueryDiseaseBySymptomDataSource;
import com.zalviren.unco.modle.etries.Disease;
import com.zalviren.unco.record.Symptom;
import com.zalviren.unco.view.DividerItemDecoration;
import com.zalviren.unco.view.Tip;
import com.zalviren.unco.view.adapter.TextTagsAdapter;
import com.zalviren.unco.view.adapter.TextsAdapter;
import com.zalviren.unco.view.load.LoadView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class DiseaseFilterActivity extends BaseActivity {
    public static final String INTENT_STRING_GENDER = "intent_String_gender";
    public static final String INTENT_STRING_SYMPTOMID = "intent_String_symptomId";
    public static final String INTENT_STRING_SYMPTOMNAME = "intent_String_symptomName";
    /**
     * The shown code never compares gender with these two values; it only forwards the Intent's
     * gender unchanged to both data sources.
     */
    public static final String GENDER_MAN = "1";
    public static final String GENDER_WOMAN = "2";
    /**
     * Set once in onCreate from Intent extras, and null when an extra is absent, since
     * getStringExtra returns null for missing keys.
     */
    private String gender, symptomId, symptomName;
    private View tagScrollView;
    private TagFlowLayout tagFlowLayout;
    private RecyclerView recyclerView;
    private Button sureButton;
    private CheckedTextView arrowCheckedTextView;
    private TextsAdapter<Disease> diseasesAdapter;
    private View backView;
    private TextView diseaseNameTextView;
    /**
     * mvcHelper drives the first combined load through dataAdapter, while diseaseMVCHelper drives
     * the later filtered queries and feeds diseasesAdapter directly.
     */
    private MVCHelper<Data2<Symptom[], Disease[]>> mvcHelper;
    private MVCHelper<List<Disease>> diseaseMVCHelper;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        gender = intent.getStringExtra(INTENT_STRING_GENDER);
        symptomId = intent.getStringExtra(INTENT_STRING_SYMPTOMID);
        symptomName = intent.getStringExtra(INTENT_STRING_SYMPTOMNAME);
        setContentView(R.layout.activity_diseasefilter);
        arrowCheckedTextView = (CheckedTextView) findViewById(R.id.diseasefilter_arrow_checkedTextView);
        backView = findViewById(R.id.diseasefilter_back_view);
        diseaseNameTextView = (TextView) findViewById(R.id.diseasefilter_diseaseName_textView);
        recyclerView = (RecyclerView) findViewById(R.id.diseasefilter_recyclerView);
        sureButton = (Button) findViewById(R.id.diseasefilter_sure_button);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.diseasefilter_flowlayout);
        tagScrollView = findViewById(R.id.diseasefilter_tag_scrollView);
        progressBar = (ProgressBar) findViewById(R.id.diseasefilter_progressBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext()));
        // diseasesAdapter is written by two sources: dataAdapter on the first load, and
        // diseaseMVCHelper after each confirm, so the list shows whichever result arrived last.
        recyclerView.setAdapter(diseasesAdapter = new TextsAdapter<Disease>(getLayoutInflater()) {
            @Override
            protected String getItemText(Disease t) {
                return t.name;
            }
        });
        diseasesAdapter.setOnItemClickListener(onItemClickListener);
        // Only diseaseMVCHelper's state listener toggles this bar, so it appears for filtered
        // queries alone.
        progressBar.setVisibility(View.GONE);
        diseaseNameTextView.setText(symptomName);
        // Stays hidden until onSelectListener reports at least one selected tag.
        sureButton.setVisibility(View.GONE);
        sureButton.setOnClickListener(onClickListener);
        backView.setOnClickListener(onClickListener);
        arrowCheckedTextView.setOnClickListener(onClickListener);
        tagFlowLayout.setOnSelectListener(onSelectListener);
        // Starts with the tag panel visible and the arrow checked.
        toggleShow(true, false);
        // The adapter is set before the data source and refresh, so the first result has somewhere
        // to go.
        mvcHelper = MVCHelperFactory.madeNormal(findViewById(R.id.diseasefilter_layout));
        mvcHelper.setAdapter(dataAdapter);
        mvcHelper.setDataSource(new FollowSymptomDataSource(gender, symptomId));
        mvcHelper.refresh();
        // No data source is set here, so this helper loads nothing until the confirm button
        // supplies one; its LoadView carries the empty-state text.
        diseaseMVCHelper = MVCHelperFactory.madeNormal(recyclerView, new LoadView("没有对应的症状"), null);
        diseaseMVCHelper.setAdapter(diseasesAdapter);
        diseaseMVCHelper.setOnStateChangeListener(onRefreshStateChangeListener);
    }

    private OnRefreshStateChangeListener<List<Disease>> onRefreshStateChangeListener = new OnRefreshStateChangeListener<List<Disease>>() {
        @Override
        public void onStartRefresh(IDataAdapter<List<Disease>> adapter) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEndRefresh(IDataAdapter<List<Disease>> adapter, List<Disease> result) {
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both helpers are created unconditionally in onCreate, so both are non-null here.
        mvcHelper.destory();
        diseaseMVCHelper.destory();
    }

    private HFAdapter.OnItemClickListener onItemClickListener = new HFAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HFAdapter adapter, RecyclerView.ViewHolder vh, int position) {
            // position indexes the adapter's current list, so it must match the list that is on
            // screen. A disease with an empty or null URL does nothing when tapped.
            Disease disease = diseasesAdapter.getData().get(position);
            if (!TextUtils.isEmpty(disease.url)) {
                Bundle data = new Bundle();
                data.putString(WebFragment.INTENT_STRING_URL, disease.url);
                ProxyActivity.startActivity(getApplicationContext(), WebFragment.class, "疾病详情", data);
            }
        }
    };
    /**
     * Keeps the last Data2 so the confirm handler can map tag positions back to Symptom objects.
     */
    private IDataAdapter<Data2<Symptom[], Disease[]>> dataAdapter = new IDataAdapter<Data2<Symptom[], Disease[]>>() {
        private Data2<Symptom[], Disease[]> data;

        @Override
        public void notifyDataChanged(Data2<Symptom[], Disease[]> data, boolean isRefresh) {
            this.data = data;
            // Each half is applied on its own. A null Symptom[] leaves the earlier tag adapter in
            // place, and a null Disease[] leaves the list untouched.
            if (data.getValue1() != null) {
                tagFlowLayout.setAdapter(new TextTagsAdapter<Symptom>(getLayoutInflater(), data.getValue1()) {
                    @Override
                    protected String getItemText(Symptom t) {
                        return t.name;
                    }
                });
            }
            if (data.getValue2() != null) {
                // Arrays.asList wraps the array as a fixed-size list view rather than copying it.
                diseasesAdapter.notifyDataChanged(Arrays.asList(data.getValue2()), isRefresh);
            }
        }

        @Override
        public boolean isEmpty() {
            // True before the first result or when both arrays are null; a zero-length array still
            // counts as non-empty.
            return data == null || (data.getValue1() == null && data.getValue2() == null);
        }

        @Override
        public Data2<Symptom[], Disease[]> getData() {
            return data;
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backView) {
                finish();
            } else if (v == sureButton) {
                // Selected positions index the Symptom[] given to the tag adapter. For example,
                // tags 0 and 2 give {symptoms[0].id, symptoms[2].id}, in the set's iteration
                // order, with p as the separate fill index.
                Set<Integer> selectedPositions = tagFlowLayout.getSelectedList();
                if (selectedPositions != null && !selectedPositions.isEmpty()) {
                    Symptom[] symptoms = dataAdapter.getData().getValue1();
                    String[] symptomIds = new String[selectedPositions.size()];
                    int p = 0;
                    for (Integer position : selectedPositions) {
                        symptomIds[p] = symptoms[position].id;
                        p++;
                    }
                    // Each confirm replaces the data source, sending the original symptomId
                    // together with the chosen ids and gender.
                    diseaseMVCHelper.setDataSource(new QueryDiseaseBySymptomDataSource(symptomId, symptomIds, gender));
                    diseaseMVCHelper.refresh();
                } else {
                    Tip.showShort("请选择症状标签");
                }
            } else if (v == arrowCheckedTextView) {
                // The arrow's checked state mirrors the panel's visibility, so inverting it flips
                // the panel.
                boolean show = !arrowCheckedTextView.isChecked();
                toggleShow(show, true);
            }
        }
    };

    private TagFlowLayout.OnSelectListener onSelectListener = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            // The confirm button and the arrow are never visible together: the button appears only
            // while tags are selected.
            if (selectPosSet == null || selectPosSet.isEmpty()) {
                sureButton.setVisibility(View.GONE);
                arrowCheckedTextView.setVisibility(View.VISIBLE);
            } else {
                sureButton.setVisibility(View.VISIBLE);
                arrowCheckedTextView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Sets the arrow's checked state and the panel's visibility together so the two stay in sync.
     */
    private void toggleShow(boolean isShow, boolean animal) {
        arrowCheckedTextView.setChecked(isShow);
        if (isShow) {
            tagScrollView.setVisibility(View.VISIBLE);
        } else {
            tagScrollView.setVisibility(View.GONE);
        }
    }
}
