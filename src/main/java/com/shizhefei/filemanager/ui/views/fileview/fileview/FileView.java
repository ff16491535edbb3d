/*
 * Shows a browsable file list under a header made of a root label and an Indicator of path
 * segments, with every move between directories going through load(). load() first saves the
 * scroll position of the directory being left in an LRU map keyed by path. It then sets
 * currentFileInfo, has RecyclerViewHelper load that directory, rebuilds the header segments and
 * selects the last one. When the helper reports that a refresh has ended, the saved position for
 * the new path is restored, or the list goes to the top. Item, segment and root clicks reach
 * load() unless an OnFileClickListener consumes them, and SelectControl change events make the
 * adapter redraw.
 */
package com.shizhefei.filemanager.ui.views.fileview.fileview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.filemanager.R;
import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.ui.controllers.ImageGalleryActivity;
import com.shizhefei.filemanager.ui.views.fileview.base.IDataSource;
import com.shizhefei.filemanager.ui.views.fileview.base.IFileOperate;
import com.shizhefei.filemanager.ui.views.fileview.base.OnFileSelectChangeListener;
import com.shizhefei.filemanager.ui.views.fileview.base.OnItemClickListener;
import com.shizhefei.filemanager.ui.views.fileview.base.OnStateChangeListener;
import com.shizhefei.filemanager.ui.views.fileview.base.SelectControl;
import com.shizhefei.filemanager.utils.Util;
import com.shizhefei.view.indicator.Indicator;

import java.io.File;
import java.util.List;

public class FileView extends FrameLayout implements IFileOperate {

    /**
     * Supplies the root path, the starting directory (getRefreshInfo) and parent lookup
     * (getBackInfo); it stays null until setDataSource, and the header and navigation methods
     * dereference it, so setDataSource must run before any navigation.
     */
    private IDataSource<List<FileInfo>> dataSource;

    /**
     * 头部根目录
     */
    protected TextView rootDirTextView;
    /**
     * 头部路径
     */
    public View fileDirLayout;
    protected Indicator fileDirIndicator;
    /**
     * 加载文件列表
     */
    private AbsFileAdapter<?> fileAdapter;
    /**
     * Owns the RecyclerView and does the actual loading through the data source; its refresh
     * callbacks arrive at onStateChangeListener below.
     */
    private RecyclerViewHelper<List<FileInfo>> recyclerViewHelper;
    /**
     * Span count 1 shows a list and 3 shows a grid; onSavePathPositions reads the visible range
     * from this manager.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * 当前的路径
     */
    private FileInfo currentFileInfo;
    /**
     * 文件点击事件接口
     */
    private OnFileClickListener onFileClickListener;
    /**
     * The view's own selection state; a non-null argument to setSelectControl is copied into this
     * object, while null replaces it with a fresh empty one.
     */
    private SelectControl selectControl;
    /**
     * Caller-supplied listener; the helper only ever holds the internal listener, which forwards
     * to this one.
     */
    private OnStateChangeListener<List<FileInfo>> customOnStateChangeListener;
    /**
     * Installed on the helper in init; it forwards refresh events first and then restores the
     * scroll position for the directory just loaded.
     */
    private OnStateChangeListener<List<FileInfo>> onStateChangeListener = new OnStateChangeListener<List<FileInfo>>() {

        @Override
        public void onStartRefresh() {
            if (customOnStateChangeListener != null) {
                customOnStateChangeListener.onStartRefresh();
            }
        }

        @Override
        public void onEndRefresh(List<FileInfo> result) {
            if (customOnStateChangeListener != null) {
                customOnStateChangeListener.onEndRefresh(result);
            }
            // Example: leaving /sd/a while item 12 is the last visible one stores 12, so coming
            // back to /sd/a scrolls to 12; an evicted path, an unvisited path or a stored -1
            // scrolls to 0. A null result skips scrolling.
            if (currentFileInfo != null && result != null) {
                Integer position = pathPositions.get(currentFileInfo.filePath);
                if (position != null && position >= 0) {
                    recyclerViewHelper.getRecyclerView().scrollToPosition(position);
                } else {
                    recyclerViewHelper.getRecyclerView().scrollToPosition(0);
                }
            }
        }
    };

    /**
     * 头部根目录点击事件
     */
    private OnClickListener onClickRootDirListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == rootDirTextView) {
                onClickHeadRootDir(v);
            }
        }
    };
    /**
     * 头部文件路径点击事件
     */
    private Indicator.OnItemSelectedListener onClickDirIndicator = new Indicator.OnItemSelectedListener() {

        @Override
        public void onItemSelected(View selectItemView, int select, int preSelect) {
            onClickHeadPathDirItem(selectItemView, select);
        }

    };
    private OnItemClickListener onClickFileItem = new OnItemClickListener() {

        @Override
        public boolean onItemClick(View itemView, int position) {
            return onClickFileItem(itemView, position);
        }
    };

    /**
     * Path segments below the root that the header indicator shows, so index 0 is the first level
     * under the root; this is null when onLoadDirPath returns null, which getCount and load treat
     * as no segments.
     */
    private String[] paths = new String[0];
    /**
     * 头部文件路径适配器
     */
    private Indicator.IndicatorAdapter indicatorAdapter = new Indicator.IndicatorAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled segment views are reused and only get their text reset.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_file_dir, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(paths[position]);
            return convertView;
        }

        @Override
        public int getCount() {
            return paths == null ? 0 : paths.length;
        }
    };

    /**
     * Redraws the list when selection starts or ends, so every row shows or hides its checkbox.
     */
    private OnFileSelectChangeListener onFileSelectChangeListener = new OnFileSelectChangeListener() {

        @Override
        public void onStartSelect(Object sender, SelectControl selectControl) {
            // 同步数据更新下
            fileAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSelectChange(Object sender, SelectControl selectControl) {
            // A change sent by the adapter itself is skipped, because ImageFileAdapter sets its
            // own checkbox before notifying with itself as the sender.
            if (sender != fileAdapter) {
                fileAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onEndSelect(Object sender, SelectControl selectControl) {
            // 同步数据更新下
            fileAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Saved scroll position per directory path, holding at most 30 entries; the least recently
     * used entries are dropped, and those directories then reopen at the top.
     */
    private LruCache<String, Integer> pathPositions = new LruCache<String, Integer>(30);

    public FileView(Context context) {
        super(context);
        init();
    }

    public FileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * SelectControl is created before the default FileAdapter so the adapter can receive it; the
     * adapter starts as a one-column list.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_file_file, this, true);
        fileDirLayout = findViewById(R.id.file_fileDir_layout);
        rootDirTextView = (TextView) findViewById(R.id.file_rootDir_textView);
        fileDirIndicator = (Indicator) findViewById(R.id.file_fileDir_indicator);
        RecyclerView fileListView = (RecyclerView) findViewById(R.id.file_fileList_recyclerView);
        fileListView.setLayoutManager(gridLayoutManager = new GridLayoutManager(getContext(), 1));
        // Default root label; setHeadRootText replaces it.
        rootDirTextView.setText("SD卡");
        selectControl = new SelectControl();
        selectControl.registOnFileSelectChangeListener(onFileSelectChangeListener);
        recyclerViewHelper = new RecyclerViewHelper<>(fileListView);
        // 初始化设置
        recyclerViewHelper.setAdapter(fileAdapter = new FileAdapter(getContext(), selectControl, onClickFileItem));
        // 设置头部路径
        fileDirIndicator.setAdapter(indicatorAdapter);
        // 设置监听事件
        fileDirIndicator.setOnItemSelectListener(onClickDirIndicator);
        rootDirTextView.setOnClickListener(onClickRootDirListener);
        recyclerViewHelper.setOnStateChangeListener(onStateChangeListener);
    }

    /**
     * 设置头部根目录文字
     * 
     * @param text
     */
    public void setHeadRootText(String text) {
        rootDirTextView.setText(text);
    }

    public AbsFileAdapter<?> getFileAdapter() {
        return fileAdapter;
    }

    /**
     * The current adapter's items are copied into the new one before the swap, so the list stays
     * filled without a reload; the new adapter keeps whatever SelectControl it was built with.
     */
    public void setFileAdapter(AbsFileAdapter<?> fileAdapter) {
        // 保留原来的数据
        fileAdapter.setData(this.fileAdapter.getData(), true);
        this.fileAdapter = fileAdapter;
        fileAdapter.setOnItemClickListener(onClickFileItem);
        recyclerViewHelper.getRecyclerView().swapAdapter(fileAdapter, true);
    }

    public void setLayoutType(int layoutType) {
        // LAYOUTTYPE_LIST is a single-column list; every other value gives a 3-column grid.
        switch (layoutType) {
            case AbsFileAdapter.LAYOUTTYPE_LIST:
                gridLayoutManager.setSpanCount(1);
                break;

            default:
                gridLayoutManager.setSpanCount(3);
                break;
        }
        // The adapter gets the same type and a full rebind; ImageFileAdapter ignores the type.
        fileAdapter.setLayoutType(layoutType);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * 头部目录点击回调
     * 
     * @param rootDir
     */
    protected void onClickHeadRootDir(View rootDir) {
        // All saved positions are dropped first, and load then stores only the directory being
        // left, so the root opens at the top unless it is the directory being left.
        pathPositions.evictAll();
        load(Util.getFileInfo(dataSource.getRootPath()));
    }

    /**
     * 头部目录点击重按
     * 
     * @param itemView
     * @param position
     */
    protected void onClickHeadPathDirItem(View itemView, int position) {

        // Rebuilds an absolute path from the root and segments 0..position, e.g. root "/sd",
        // segments {"a","b","c"} and position 1 give "/sd/a/b/".
        StringBuilder path = new StringBuilder(dataSource.getRootPath()).append(File.separatorChar);
        for (int i = 0; i <= position; ++i) {
            path.append(paths[i]).append(File.separatorChar);
        }

        FileInfo fileInfo = Util.getFileInfo(new File(path.toString()));
        // The external listener gets the first chance to handle the click; returning true stops
        // navigation.
        if (onFileClickListener == null || !onFileClickListener.onFileClick(fileInfo)) {
            load(fileInfo);
        }
    }

    /**
     * Item点击回调
     * 
     * @param itemView
     * @param position
     * @return false 未消耗该事件，true 消耗了该时间
     */
    protected boolean onClickFileItem(View itemView, int position) {

        // The position indexes the adapter's data directly, so getData must return the items in
        // display order.
        FileInfo fileInfo = fileAdapter.getData().get(position);
        if (onFileClickListener == null || !onFileClickListener.onFileClick(fileInfo)) {
            // Directories navigate in place, images open the gallery with their path, and any
            // other file only shows a toast.
            if (fileInfo.isDir) {
                load(fileInfo);
            } else if (Util.isImage(fileInfo.fileName)) {
                Intent intent = new Intent(getContext(), ImageGalleryActivity.class);
                intent.putExtra(ImageGalleryActivity.INTENT_STRING_FILES_PATH, fileInfo.filePath);
                // NEW_TASK is needed because getContext() may not be an Activity, and starting an
                // activity from a non-Activity context requires it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else {
                Toast.makeText(getContext(), "点击了" + fileInfo.fileName, Toast.LENGTH_LONG).show();
            }
        }
        // Reports the click as consumed in every case, including when the external listener
        // handled it.
        return true;
    }

    /**
     * 设置文件点击事件
     */
    @Override
    public void setOnFileClickListener(OnFileClickListener onFileClickListener) {
        this.onFileClickListener = onFileClickListener;
    }

    @Override
    public OnFileClickListener getOnFileClickListener() {
        return onFileClickListener;
    }

    /**
     * 获取选中的文件列表
     * 
     * @return
     */
    @Override
    public SelectControl getSelectFiles() {
        return selectControl;
    }

    @Override
    public void setSelectControl(SelectControl selectControl) {
        // The listener is unregistered from the old state and registered on the resulting one; the
        // list is not redrawn here.
        if (selectControl == null) {
            this.selectControl.unregistOnFileSelectChangeListener(onFileSelectChangeListener);
            this.selectControl = new SelectControl();
            this.selectControl.registOnFileSelectChangeListener(onFileSelectChangeListener);
        } else {
            this.selectControl.unregistOnFileSelectChangeListener(onFileSelectChangeListener);
            this.selectControl.copyFrom(selectControl);
            this.selectControl.registOnFileSelectChangeListener(onFileSelectChangeListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so a detached view gets no selection events.
        selectControl.registOnFileSelectChangeListener(onFileSelectChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        selectControl.unregistOnFileSelectChangeListener(onFileSelectChangeListener);
    }

    /**
     * The index becomes the saved position for the starting directory, so the first refresh
     * scrolls there. If the directory already shown has the same path, onSavePathPositions in load
     * overwrites it with the live position.
     */
    @Override
    public void setDataSource(IDataSource<List<FileInfo>> dataSource, int index) {
        this.dataSource = dataSource;
        recyclerViewHelper.setDataSource(dataSource);
        pathPositions.evictAll();
        FileInfo fileInfo = dataSource.getRefreshInfo();
        if (fileInfo != null) {
            pathPositions.put(fileInfo.filePath, index);
        }
        load(dataSource.getRefreshInfo());
    }

    public IDataSource<List<FileInfo>> getDataSource() {
        return dataSource;
    }

    /**
     * Order matters: the position must be saved while currentFileInfo still names the old
     * directory, and onLoadFiles and onLoadDirPath both read the field after it is updated.
     */
    private void load(FileInfo fileInfo) {
        onSavePathPositions(fileInfo, pathPositions);
        // 更新当前路径
        currentFileInfo = fileInfo;
        // 刷新文件列表
        onLoadFiles(currentFileInfo);
        // 刷新头部路径
        paths = onLoadDirPath();
        indicatorAdapter.notifyDataSetChanged();
        // Selects the deepest segment, or -1 when there are no segments or none were built.
        fileDirIndicator.setCurrentItem(paths == null ? -1 : paths.length - 1);
    }

    /**
     * Runs before currentFileInfo changes, so it records the directory being left; nextFileInfo is
     * the one about to load. A single column stores the last visible item; a grid stores the
     * midpoint, e.g. first 6 and last 17 give 11.
     */
    protected void onSavePathPositions(FileInfo nextFileInfo, LruCache<String, Integer> pathPositions) {
        // 存入当前位置
        if (currentFileInfo != null) {
            // With no visible items both find calls return RecyclerView.NO_POSITION (-1), and
            // onEndRefresh treats a stored -1 as the top.
            if (gridLayoutManager.getSpanCount() == 1) {
                pathPositions.put(currentFileInfo.filePath, gridLayoutManager.findLastVisibleItemPosition());
            } else {
                pathPositions.put(currentFileInfo.filePath, (gridLayoutManager.findFirstVisibleItemPosition() + gridLayoutManager.findLastVisibleItemPosition()) / 2);
            }
        }
    }

    /**
     * 加载文件列表
     */
    protected void onLoadFiles(FileInfo currentFileInfo) {
        // Reads the field rather than the parameter; load sets the field to that same object just
        // before calling.
        recyclerViewHelper.load(this.currentFileInfo);
    }

    /**
     * 加载头部文件路径列表
     */
    protected String[] onLoadDirPath() {
        // An empty root path hides the header and returns null; otherwise the current path must
        // start with the root path, or substring throws.
        String[] paths = null;
        if (TextUtils.isEmpty(dataSource.getRootPath())) {
            fileDirLayout.setVisibility(View.GONE);
        } else {
            fileDirLayout.setVisibility(View.VISIBLE);
            // Example: root "/sd" and current "/sd/a/b" give "/a/b", then "a/b", then {"a","b"};
            // current equal to the root gives an empty array.
            String relativePath = currentFileInfo.filePath.substring(dataSource.getRootPath().length());
            if (relativePath.length() > 0 && relativePath.startsWith(File.separator)) {
                relativePath = relativePath.substring(1);
            }
            if (relativePath.length() == 0) {
                paths = new String[0];
            } else {
                paths = relativePath.split(File.separator);
            }
        }
        return paths;
    }

    @Override
    public FileInfo getCurrentFileInfo() {
        return currentFileInfo;
    }

    @Override
    public boolean back() {
        // The data source decides the parent; null means there is nothing to go back to, and false
        // then leaves the back press to the caller.
        FileInfo fileInfo = dataSource.getBackInfo(currentFileInfo);
        if (fileInfo != null) {
            load(fileInfo);
            return true;
        }
        return false;
    }

    public OnStateChangeListener<List<FileInfo>> getOnStateChangeListener() {
        return customOnStateChangeListener;
    }

    public void setOnStateChangeListener(OnStateChangeListener<List<FileInfo>> onStateChangeListener) {
        // Only the custom listener is stored; the helper keeps the internal listener, so scroll
        // restore still runs.
        this.customOnStateChangeListener = onStateChangeListener;
    }

}
