/*
 * Serves one fixed list given to the constructor: load ignores its folder argument and returns
 * that same list. Refresh info, back info and root path are all null.
 */
package com.shizhefei.filemanager.ui.views.fileview.datasource;

import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.ui.views.fileview.base.IAsynDataSource;

import java.util.List;

public class FilesDataSource implements IAsynDataSource<List<FileInfo>> {
    private List<FileInfo> fileInfos;

    public FilesDataSource(List<FileInfo> fileInfos) {
        this.fileInfos = fileInfos;
    }

    @Override
    public List<FileInfo> load(FileInfo fileInfo) throws Exception {
        return fileInfos;
    }

    @Override
    public FileInfo getRefreshInfo() {
        return null;
    }


    @Override
    public FileInfo getBackInfo(FileInfo fileInfo) {
        return null;
    }

    @Override
    public String getRootPath() {
        return null;
    }


}
