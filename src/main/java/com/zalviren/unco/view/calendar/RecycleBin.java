package com.zalviren.unco.view.calendar;

import android.util.SparseArray;

import java.util.LinkedList;

/**
 * Spare holders grouped by itemType in FIFO lists. getScrapView returns null when a type has none,
 * and scrapActiveViews drops all.
 */
public class RecycleBin<VIEW> {
    private SparseArray<LinkedList<VIEW>> array = new SparseArray<>();

    public VIEW getScrapView(int itemType) {
        LinkedList<VIEW> lb = array.get(itemType);
        if (lb != null) {
            return lb.poll();
        }
        return null;
    }

    public void scrapActiveViews() {
        array.clear();
    }

    public void addScrapView(VIEW viewHolder, int itemType) {
        LinkedList<VIEW> lb = array.get(itemType);
        if (lb == null) {
            lb = new LinkedList<>();
            array.put(itemType, lb);
        }
        lb.add(viewHolder);
    }
}
