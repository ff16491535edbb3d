/*
 * Contract for a file view: it takes a data source yielding FileInfo lists along with an index,
 * and a SelectControl for picking files. It can step back and report its current folder. File
 * clicks go first to an OnFileClickListener, whose boolean result decides whether the view still
 * handles the click itself.
 */
package com.shizhefei.filemanager.ui.views.fileview.base;

import com.shizhefei.filemanager.enties.FileInfo;

import java.util.List;

public interface IFileOperate {
    /**
     * 设置当前的数据源
     *
     * @param dataSource  自己的数据源
     * @param index
     */
    public void setDataSource(IDataSource<List<FileInfo>> dataSource, int index);

    /**
     * 设置选中控制器
     *
     * @param selectControl
     */
    public void setSelectControl(SelectControl selectControl);

    public SelectControl getSelectFiles();

    public boolean back();

    public FileInfo getCurrentFileInfo();

    /**
     * 设置置文件点击获取返回是否拦截事件
     *
     * @param onFileClickListener
     */
    public void setOnFileClickListener(OnFileClickListener onFileClickListener);

    /**
     * 获取文件点击事件监听器
     */
    public OnFileClickListener getOnFileClickListener();

    /**
     * 文件点击事件
     */
    public interface OnFileClickListener {
        /**
         * 如果返回false 底层不会取处理事件
         *
         * @param fileInfo
         */
        public boolean onFileClick(FileInfo fileInfo);

    }
}
