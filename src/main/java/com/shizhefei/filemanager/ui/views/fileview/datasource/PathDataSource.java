/*
 * Browses the file system below a root folder. The constructor fixes the root and the starting
 * folder once; load lists a folder's children through the current filter. getBackInfo climbs one
 * parent at a time and returns null once the current folder is the root.
 */
package com.shizhefei.filemanager.ui.views.fileview.datasource;

import android.os.Environment;
import android.text.TextUtils;

import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.ui.views.fileview.base.IAsynDataSource;
import com.shizhefei.filemanager.utils.Util;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class PathDataSource implements IAsynDataSource<List<FileInfo>> {
    private String rootPath;
    private FileFilter filter;
    private FileInfo refreshInfo;

    public PathDataSource(String rootDir, String currentPath, FileFilter filter) {
        this.filter = filter;
        String rootDirPath = rootDir;
        // A null root falls back to external storage, as does a root that does not exist.
        if (rootDirPath == null) {
            rootDirPath = Environment.getExternalStorageDirectory().getPath();
        }
        File rootFile = new File(rootDirPath);

        if (rootFile.exists() == false) {
            rootFile = Environment.getExternalStorageDirectory();
        } else if (rootFile.isFile()) {
            rootFile = rootFile.getParentFile();
        }
        this.rootPath = rootFile.getPath();
        File file = new File(currentPath);
        String currentDir = currentPath;
        // isDirectory is false for a file or a missing path, so "/sdcard/x/a.txt" starts in
        // "/sdcard/x".
        if (file.isDirectory() == false) {
            currentDir = file.getParent();
        }
        // Built once with the filter given here; a later setFilter does not rebuild it.
        refreshInfo = Util.getFileInfo(new File(currentDir), filter, false);
    }

    public FileFilter getFilter() {
        return filter;
    }

    public void setFilter(FileFilter filter) {
        this.filter = filter;
    }


    @Override
    public List<FileInfo> load(FileInfo fileInfo) throws Exception {
        return Util.findChildFiles(fileInfo, filter, false);
    }

    @Override
    public FileInfo getRefreshInfo() {
        return refreshInfo;
    }

    @Override
    public FileInfo getBackInfo(FileInfo currentFileInfo) {
        FileInfo fileInfo = null;
        File currentFile = new File(currentFileInfo.filePath);
        // Paths are compared as strings from File.getPath, so back stops exactly at the root; an
        // empty root also stops it.
        if (TextUtils.isEmpty(rootPath) || rootPath.equals(currentFile.getPath())) {
            fileInfo = null;
        } else {
            fileInfo = Util.getFileInfo(currentFile.getParentFile(), filter, false);
        }
        return fileInfo;
    }

    @Override
    public String getRootPath() {
        return rootPath;
    }
}
