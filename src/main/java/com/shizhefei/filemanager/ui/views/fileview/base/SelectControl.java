/*
 * Holds selection state for file views: whether select mode is on, the maximum count, whether
 * folders may be picked, the picked FileInfo list, and a set of listeners. Callers mutate the list
 * returned by getFileInfos directly, then call a notify method, which updates the state and calls
 * every registered listener. copyFrom makes two instances share one state, so changes through
 * either are seen by both.
 */
package com.shizhefei.filemanager.ui.views.fileview.base;

import com.shizhefei.filemanager.enties.FileInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectControl {
    /**
     * The select flag and max live in one object so copyFrom can share them by reference.
     */
    private Data data = new Data();

    /**
     * Returned as-is by getFileInfos; FileAdapter adds and removes entries on it directly.
     */
    private List<FileInfo> fileInfos = new ArrayList<>(5);

    private boolean canSelectDir = false;
    /**
     * A set, so registering the same listener twice keeps one entry; call order is not defined.
     */
    private Set<OnFileSelectChangeListener> onFileSelectChangeListeners = new HashSet<>(3);

    public int getMax() {
        return data.max;
    }

    public void setMax(int max) {
        this.data.max = max;
    }

    public void setCanSelectDir(boolean canSelectDir) {
        this.canSelectDir = canSelectDir;
    }

    public boolean canCanSelectDir() {
        return canSelectDir;
    }

    public List<FileInfo> getFileInfos() {
        return fileInfos;
    }



    public boolean isSelectState() {
        return data.isSelectState;
    }

    public void notifyStartSelect(Object sender, Collection<FileInfo> fileInfos) {
        data.isSelectState = true;
        // The one-argument overloads pass this same list; clearing it first would empty the source
        // before addAll, so the copy is skipped.
        if (this.fileInfos != fileInfos) {
            this.fileInfos.clear();
            this.fileInfos.addAll(fileInfos);
        }
        for (OnFileSelectChangeListener onFileSelectChangeListener : onFileSelectChangeListeners) {
            onFileSelectChangeListener.onStartSelect(sender, this);
        }
    }

    public void notifySelectChange(Object sender, Collection<FileInfo> fileInfos) {
        if (this.fileInfos != fileInfos) {
            this.fileInfos.clear();
            this.fileInfos.addAll(fileInfos);
        }
        for (OnFileSelectChangeListener onFileSelectChangeListener : onFileSelectChangeListeners) {
            onFileSelectChangeListener.onSelectChange(sender, this);
        }
    }

    public void notifySelectChange(Object sender) {
        notifySelectChange(sender, fileInfos);
    }

    public void notifyStartSelect(Object sender) {
        notifyStartSelect(sender, fileInfos);
    }


    /**
     * Only the flag changes; the picked list is kept as it was.
     */
    public void notifyCancleSelect(Object sender) {
        data.isSelectState = false;
        for (OnFileSelectChangeListener onFileSelectChangeListener : onFileSelectChangeListeners) {
            onFileSelectChangeListener.onEndSelect(sender, this);
        }
    }

    public void registOnFileSelectChangeListener(OnFileSelectChangeListener onFileSelectChangeListener) {
        onFileSelectChangeListeners.add(onFileSelectChangeListener);
    }

    public void unregistOnFileSelectChangeListener(OnFileSelectChangeListener onFileSelectChangeListener) {
        onFileSelectChangeListeners.remove(onFileSelectChangeListener);
    }

    public void unregistAll() {
        onFileSelectChangeListeners.clear();
    }

    /**
     * Shares data, listeners and list by reference; canSelectDir is not copied and stays per
     * instance.
     */
    public void copyFrom(SelectControl selectControl) {
        this.data = selectControl.data;
        this.onFileSelectChangeListeners = selectControl.onFileSelectChangeListeners;
        this.fileInfos = selectControl.fileInfos;
    }

    private class Data {
        private boolean isSelectState;
        /**
         * With the default 0, FileAdapter's check size >= max refuses every pick until setMax is
         * called.
         */
        private int max = 0;
    }
}
