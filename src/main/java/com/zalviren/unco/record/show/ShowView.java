/*
 * Base for read-only field displays: the constructor keeps nothing, and each subclass builds its
 * own view and returns it from getView.
 */
package com.zalviren.unco.record.show;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalviren.unco.record.RecordItem;

public abstract class ShowView {

    public ShowView(ViewGroup viewGroup, LayoutInflater inflater, RecordItem recordItem, String value) {
    }

    public abstract View getView();
}
