// Stands in for the library of package com.shizhefei.view.indicator (Indicator), written from the app's callers.
package com.shizhefei.view.indicator;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/** A row of tab views, one per adapter item, with one of them selected (-1: none). */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    /** Selects a tab without calling the OnItemSelectedListener. */
    void setCurrentItem(int item);

    void setOnTransitionListener(OnTransitionTextListener listener);

    void setScrollBar(ScrollBar scrollBar);

    abstract class IndicatorAdapter {
        private final DataSetObservable indicatorObservable = new DataSetObservable();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public abstract int getCount();

        public void notifyDataSetChanged() {
            indicatorObservable.notifyChanged();
        }

        public void registDataSetObserver(DataSetObserver observer) {
            indicatorObservable.registerObserver(observer);
        }

        public void unRegistDataSetObserver(DataSetObserver observer) {
            indicatorObservable.unregisterObserver(observer);
        }
    }

    interface OnItemSelectedListener {
        /** Called when the user taps tab select; preSelect is the tab selected before. */
        void onItemSelected(View selectItemView, int select, int preSelect);
    }
}
