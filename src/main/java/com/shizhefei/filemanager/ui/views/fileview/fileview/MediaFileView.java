/*
 * Treats the data source's starting entry as the top level and anything opened from it as one
 * level deeper. The header then shows only that entry's name. Scroll positions are never read from
 * the list here; going back to the top level keeps only its entry, which comes from
 * setDataSource's index. The root label resets through setDataSource with index 0, and header
 * segment clicks are ignored.
 */
package com.shizhefei.filemanager.ui.views.fileview.fileview;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.view.View;

import com.shizhefei.filemanager.enties.FileInfo;

public class MediaFileView extends FileView {

    public MediaFileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MediaFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MediaFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaFileView(Context context) {
        super(context);
    }

    @Override
    protected String[] onLoadDirPath() {

        FileInfo currentFileInfo = getCurrentFileInfo();
        return currentFileInfo != null && !getDataSource().getRefreshInfo().equals(currentFileInfo) ? new String[] { currentFileInfo.fileName } : new String[0];
    }

    @Override
    protected void onSavePathPositions(FileInfo nextFileInfo, LruCache<String, Integer> pathPositions) {
        FileInfo fileInfo = getDataSource().getRefreshInfo();
        // Example: with the top level seeded at 5, opening an album saves nothing and it opens at
        // the top; returning clears other paths and keeps 5.
        if (getDataSource().getRefreshInfo().equals(nextFileInfo)) {
            Integer position = pathPositions.get(fileInfo.filePath);
            pathPositions.evictAll();
            if (position != null) {
                pathPositions.put(fileInfo.filePath, position);
            }
        }
    }

    @Override
    protected void onClickHeadRootDir(View rootDir) {
        // Reloads the top level and restarts its saved position at 0, so it opens at the top.
        setDataSource(getDataSource(), 0);
    }

    @Override
    protected void onClickHeadPathDirItem(View itemView, int position) {
        // nothing
    }

}
