/*
 * Keeps spare holders in one list per item type: addScrapView appends a holder, getScrapView
 * removes and returns the oldest one or null when that type has none, and scrapActiveViews empties
 * every list.
 */
package com.zalviren.unco.view.calendar;

import android.util.SparseArray;

import java.util.LinkedList;

public class RecycleBin<VIEW> {
    private SparseArray<LinkedList<VIEW>> array = new SparseArray<>();

    public VIEW getScrapView(int itemType) {
        LinkedList<VIEW> scraps = array.get(itemType);
        if (scraps != null) {
            return scraps.poll();
        }
        return null;
    }

    public void scrapActiveViews() {
        array.clear();
    }

    public void addScrapView(VIEW viewHolder, int itemType) {
        LinkedList<VIEW> scraps = array.get(itemType);
        if (scraps == null) {
            scraps = new LinkedList<>();
            array.put(itemType, scraps);
        }
        scraps.add(viewHolder);
    }
}
