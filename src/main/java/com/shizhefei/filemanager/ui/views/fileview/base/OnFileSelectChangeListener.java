/*
 * SelectControl calls these when selection starts, the selected set changes, or selection ends.
 */
package com.shizhefei.filemanager.ui.views.fileview.base;

public interface OnFileSelectChangeListener {
    public void onStartSelect(Object sender, SelectControl selectControl);

    public void onSelectChange(Object sender, SelectControl selectControl);

    public void onEndSelect(Object sender, SelectControl selectControl);
}
