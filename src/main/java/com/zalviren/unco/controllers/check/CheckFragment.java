/*
 * Symptom picker: a two-row type list on one side and a symptom list for the chosen type on the
 * other, with a man/woman toggle. An MVCHelper loads one CheckData for the chosen gender through
 * CheckDataSource. dataAdapter keeps that object and passes either its poo or its pee list, chosen
 * by checkTypePosition, to the symptom adapter. Switching type reuses the cached CheckData with no
 * reload, while switching gender clears it and loads again. Tapping a symptom opens
 * DiseaseFilterActivity with the gender, symptom id and name, and the search view opens
 * SearchDiseaseActivity.
 */
package com.zalviren.unco.controllers.check;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.recyclerview.HFAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.MVCHelperFactory;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.modle.datasource.CheckDataSource;
import com.zalviren.unco.record.CheckData;
import com.zalviren.unco.record.Symptom;
import com.zalviren.unco.utils.DisplayUtils;
import com.zalviren.unco.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CheckFragment extends BaseFragment {
    private RecyclerView typesRecyclerView;
    private RecyclerView namesRecyclerView;
    private CheckedTextView manCheckedTextView;
    private CheckedTextView womanCheckedTextView;
    private View searchView;

    private CheckData checkData;
    private TypesAdapter typesAdapter;
    private SymptomsAdapter checkItemsAdapter;

    private MVCHelper<CheckData> mvcHelper;

    /**
     * Clicking the already-checked gender does nothing; only a real switch sets a new data source
     * and refreshes.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == manCheckedTextView) {
                if (!manCheckedTextView.isChecked()) {
                    manCheckedTextView.setChecked(true);
                    womanCheckedTextView.setChecked(false);
                    // Clearing the cache makes dataAdapter report empty during the reload. A type
                    // click in that window then only moves the highlight, and the next load picks
                    // the list for the new type.
                    checkData = null;
                    mvcHelper.setDataSource(new CheckDataSource(CheckDataSource.GENDER_MAN));
                    mvcHelper.refresh();
                }
            } else if (v == womanCheckedTextView) {
                if (!womanCheckedTextView.isChecked()) {
                    manCheckedTextView.setChecked(false);
                    womanCheckedTextView.setChecked(true);
                    checkData = null;
                    mvcHelper.setDataSource(new CheckDataSource(CheckDataSource.GENDER_WOMAN));
                    mvcHelper.refresh();
                }
            } else if (v == searchView) {
                Intent intent = new Intent(getApplicationContext(), SearchDiseaseActivity.class);
                startActivity(intent);
            }
        }
    };
    /**
     * The helper works on the whole CheckData, and only one half reaches the list. Example: with
     * checkTypePosition 1, a loaded object's pee list is shown and poo stays cached for a later
     * type click.
     */
    private IDataAdapter<CheckData> dataAdapter = new IDataAdapter<CheckData>() {
        @Override
        public void notifyDataChanged(CheckData data, boolean isRefresh) {
            checkData = data;
            if (checkTypePosition == 0) {
                checkItemsAdapter.notifyDataChanged(checkData.poo, isRefresh);
            } else {
                checkItemsAdapter.notifyDataChanged(checkData.pee, isRefresh);
            }
        }

        @Override
        public boolean isEmpty() {
            // Emptiness means no object has loaded yet, not zero symptoms; a loaded CheckData with
            // empty lists counts as non-empty.
            return checkData == null;
        }

        @Override
        public CheckData getData() {
            return checkData;
        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_check);
        typesRecyclerView = (RecyclerView) findViewById(R.id.check_types_recyclerView);
        namesRecyclerView = (RecyclerView) findViewById(R.id.check_names_recyclerView);
        manCheckedTextView = (CheckedTextView) findViewById(R.id.check_man_checkedTextView);
        womanCheckedTextView = (CheckedTextView) findViewById(R.id.check_woman_checkedTextView);
        searchView = findViewById(R.id.check_search_view);

        typesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        namesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only the type list's dividers are inset, by 16 dp converted to pixels.
        typesRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()).setPadding(DisplayUtils.dipToPix(getContext(), 16)));
        namesRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

        typesRecyclerView.setAdapter(typesAdapter = new TypesAdapter());
        namesRecyclerView.setAdapter(checkItemsAdapter = new SymptomsAdapter());
        typesAdapter.setOnItemClickListener(onItemClickTypeListener);
        checkItemsAdapter.setOnItemClickListener(onItemClickNameListener);

        manCheckedTextView.setOnClickListener(onClickListener);
        womanCheckedTextView.setOnClickListener(onClickListener);
        searchView.setOnClickListener(onClickListener);

        // The helper drives namesRecyclerView, so its loading and empty states appear over the
        // symptom list.
        mvcHelper = MVCHelperFactory.madeNormal(namesRecyclerView);
        mvcHelper.setAdapter(dataAdapter, null);
        mvcHelper.setDataSource(new CheckDataSource(CheckDataSource.GENDER_MAN));
        mvcHelper.refresh();
    }

    /**
     * names and icons are parallel arrays read by position; the count comes from names, so icons
     * needs at least as many entries.
     */
    private class TypesAdapter extends HFAdapter {
        private String[] names = new String[]{"便便", "尿尿"};
        private int[] icons = new int[]{R.drawable.zizhen_btn1_selector, R.drawable.zizhen_btn2_selector};

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup viewGroup, int type) {
            View itemView = inflater.inflate(R.layout.item_checktype, viewGroup, false);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolderHF(RecyclerView.ViewHolder viewHolder, int position) {
            CheckedTextView checkedTextView = (CheckedTextView) viewHolder.itemView.findViewById(R.id.item_checkType_checkedTextView);
            View arrowView = viewHolder.itemView.findViewById(R.id.item_checkType_arrow_view);
            checkedTextView.setText(names[position]);
            checkedTextView.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
            // The checked state and the arrow both follow checkTypePosition, so moving the
            // selection needs a full redraw to clear the old row.
            checkedTextView.setChecked(checkTypePosition == position);
            if (checkTypePosition == position) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCountHF() {
            return names.length;
        }
    }

    /**
     * Holds its own copy of the shown symptoms, so later changes to the CheckData lists do not
     * show until it is notified again.
     */
    private class SymptomsAdapter extends HFAdapter implements IDataAdapter<List<Symptom>> {

        private List<Symptom> data = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup viewGroup, int type) {
            View itemView = inflater.inflate(R.layout.item_checkname, viewGroup, false);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolderHF(RecyclerView.ViewHolder viewHolder, int position) {
            // The row layout's root must itself be a TextView, or this cast throws.
            TextView checkNameTextView = (TextView) viewHolder.itemView;
            Symptom checkItem = data.get(position);
            checkNameTextView.setText(checkItem.name);
        }

        @Override
        public int getItemCountHF() {
            return data.size();
        }

        @Override
        public void notifyDataChanged(List<Symptom> data, boolean isRefresh) {
            // isRefresh is ignored: each call replaces the whole list, and null leaves it empty.
            this.data.clear();
            if (data != null) {
                this.data.addAll(data);
            }
            notifyDataSetChangedHF();
        }

        @Override
        public List<Symptom> getData() {
            return data;
        }

        @Override
        public boolean isEmpty() {
            return data.isEmpty();
        }
    }

    /**
     * 0 selects the first type row and the poo list; any other position selects pee.
     */
    private int checkTypePosition = 0;
    /**
     * Redraws the type rows and swaps the symptom list from the cached CheckData without loading
     * again, always as a full refresh.
     */
    private HFAdapter.OnItemClickListener onItemClickTypeListener = new HFAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HFAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
            checkTypePosition = position;
            typesAdapter.notifyDataSetChangedHF();
            if (checkData != null) {
                if (checkTypePosition == 0) {
                    checkItemsAdapter.notifyDataChanged(checkData.poo, true);
                } else {
                    checkItemsAdapter.notifyDataChanged(checkData.pee, true);
                }
            }
        }
    };

    private HFAdapter.OnItemClickListener onItemClickNameListener = new HFAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HFAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
            // Reads from the adapter's copy, which matches what is on screen for this position.
            Symptom checkItem = checkItemsAdapter.getData().get(position);
            Intent intent = new Intent(getApplicationContext(), DiseaseFilterActivity.class);
            // Gender comes from the man toggle alone: unless it is checked, the woman constant is
            // sent.
            if (manCheckedTextView.isChecked()) {
                intent.putExtra(DiseaseFilterActivity.INTENT_STRING_GENDER, DiseaseFilterActivity.GENDER_MAN);
            } else {
                intent.putExtra(DiseaseFilterActivity.INTENT_STRING_GENDER, DiseaseFilterActivity.GENDER_WOMAN);
            }
            intent.putExtra(DiseaseFilterActivity.INTENT_STRING_SYMPTOMID, checkItem.id);
            intent.putExtra(DiseaseFilterActivity.INTENT_STRING_SYMPTOMNAME, checkItem.name);
            startActivity(intent);
        }
    };
}
