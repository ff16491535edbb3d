/*
 * Uses a FileInfo whose path is the marker "dir" for the top level. Loading that marker queries
 * FileInfos for the category through FilesUtils, keeps those the filter accepts, and collapses
 * them into one entry per parent folder. That list is built on the first such load and cached. Any
 * other FileInfo is listed from disk through Util.findChildFiles. Back from a folder jumps
 * straight to the marker; back from the marker gives null.
 */
package com.shizhefei.filemanager.ui.views.fileview.datasource;

import android.content.Context;

import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.ui.views.fileview.base.IDataSource;
import com.shizhefei.filemanager.utils.FileCategoryHelper;
import com.shizhefei.filemanager.utils.FilesUtils;
import com.shizhefei.filemanager.utils.Util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The top level lists folders holding media of the given category; opening a folder lists its children
 * from disk.
 */
public class LoadDataSource implements IDataSource<List<FileInfo>> {
    private Context context;
    private FileCategoryHelper.FileCategory category;
    private FileFilter fileFilter;
    /**
     * Cache filled on the first load of the marker and reused for the life of this object, so a
     * later refresh does not query again.
     */
    private List<FileInfo> dirs;

    public LoadDataSource(Context context, FileCategoryHelper.FileCategory category, FileFilter fileFilter) {
        this.context = context;
        this.fileFilter = fileFilter;
        this.category = category;
    }

    @Override
    public List<FileInfo> load(FileInfo fileInfo) throws Exception {
        List<FileInfo> resultFileInfos = null;
        if ("dir".equals(fileInfo.filePath)) {//通过filePath 获取源数据为目录
            if (dirs != null) {
                resultFileInfos = dirs;
            } else {
                dirs = getDirs(FilesUtils.queryFileInfos(context, category));
                resultFileInfos = dirs;
            }
        } else {//非主数据
            resultFileInfos = Util.findChildFiles(fileInfo, fileFilter, false);
        }
        return resultFileInfos;
    }

    @Override
    public FileInfo getRefreshInfo() {
        return new FileInfo("dir");//特殊id为dir的目录,获取主数据目录
    }

    @Override
    public FileInfo getBackInfo(FileInfo fileInfo) {
        // Back from the top level yields null; from any other folder it returns a new marker, not
        // the folder's parent.
        if ("dir".equals(fileInfo.filePath)) {
            return null;
        } else {
            return getRefreshInfo();

        }
    }

    //通过媒体数据库传入数据 进过文件过滤 获取到有效的目录文件
    private List<FileInfo> getDirs(List<FileInfo> fileInfos) {
        // Keyed by parent path, so each folder appears once; output order follows the HashMap, not
        // the query order.
        Map<String, FileInfo> dirs = new HashMap<>();
        for (FileInfo fileInfo : fileInfos) {
            File file = new File(fileInfo.filePath);
            // A null filter accepts every file.
            if (fileFilter != null && !fileFilter.accept(file)) {
                continue;
            }
            String parent = file.getParent();
            if (dirs.containsKey(parent) == false) {
                FileInfo parentInfo = Util.getFileInfo(new File(parent), fileFilter, false);
                // The first accepted file seen in each folder becomes that folder's imagePath.
                parentInfo.imagePath = fileInfo.filePath;
                dirs.put(parent, parentInfo);
            }
        }
        return new ArrayList<>(dirs.values());
    }

    @Override
    public String getRootPath() {
        return "";
    }

}
