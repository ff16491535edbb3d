package com.shizhefei.filemanager.ui.views.fileview.base;

public interface OnFileSelectChangeListener {
    /**
     * The control passed in is always the same SelectControl that sends the event.
     */
    public void onStartSelect(Object sender, SelectControl oldSelectControl);

    public void onSelectChange(Object sender, SelectControl newSelectControl);

    public void onEndSelect(Object sender, SelectControl oldSelectControl);
}
