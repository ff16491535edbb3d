/*
 * Loads DATA for a folder given as a FileInfo, and names the folder to reload, the folder a back
 * step leads to, and a root path.
 */
package com.shizhefei.filemanager.ui.views.fileview.base;

import com.shizhefei.filemanager.enties.FileInfo;

public interface IDataSource<DATA> {
    /**
     * 加载数据
     */
    public DATA load(FileInfo fileInfo) throws Exception;

    /**
     * 重新加载
     */
    public FileInfo getRefreshInfo();

    /**
     * 获取当前文件夹的上次返回的文件夹
     *
     * @param fileInfo 当前的文件夹
     */
    public FileInfo getBackInfo(FileInfo fileInfo);


    public String getRootPath();
}
