/*
 * RecyclerView adapter for FileInfo rows. Each row shows an icon, the name, the modified date with
 * an item count or size, and a check box in select mode. Ticking a box edits the shared
 * SelectControl list in place and notifies its listeners. Row clicks pass the position to the
 * OnItemClickListener. setLayoutType picks a layout resource that serves as both view type and
 * inflated layout.
 */
package com.shizhefei.filemanager.ui.views.fileview.fileview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.filemanager.R;
import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.ui.views.fileview.base.OnItemClickListener;
import com.shizhefei.filemanager.ui.views.fileview.base.SelectControl;
import com.shizhefei.filemanager.utils.FileIconUtils;
import com.shizhefei.filemanager.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends AbsFileAdapter<FileAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private SelectControl selectControl;
    /**
     * The adapter's own list; setData copies into it, so the caller's list can change afterward
     * without affecting rows.
     */
    private List<FileInfo> fileInfos;
    private OnItemClickListener onItemClickListener;
    private Context context;


    /**
     * A layout resource id, returned for every position as the view type and inflated in
     * onCreateViewHolder.
     */
    private int itemType;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public FileAdapter(Context context, SelectControl selectControl, OnItemClickListener onItemClickListener) {
        // Defaults to list rows; this only writes itemType, so calling it before the other fields
        // are set is fine.
        setLayoutType(LAYOUTTYPE_LIST);
        this.context = context;
        this.fileInfos = new ArrayList<>();
        this.selectControl = selectControl;
        inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        imageLoader = ImageLoader.getInstance();
        options = Util.getLocalOption();

    }


    @Override
    public int getItemCount() {
        return fileInfos.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        FileInfo fileInfo = fileInfos.get(position);
        // In select mode files always get a check box, and folders get one only when
        // canCanSelectDir is true; e.g. a folder with it false stays GONE.
        if (selectControl.isSelectState() && (fileInfo.isDir == false || fileInfo.isDir && selectControl.canCanSelectDir())) {
            viewHolder.checked.setVisibility(View.VISIBLE);
            viewHolder.checked.setChecked(selectControl.getFileInfos().contains(fileInfo));
        } else {
            viewHolder.checked.setVisibility(View.GONE);
        }
        // Rebinding refreshes the tag, so the shared click listener finds the right file on a
        // recycled holder.
        viewHolder.checked.setTag(fileInfo);
        viewHolder.checked.setOnClickListener(onClickListener);
        if (Util.isImage(fileInfo.fileName)) {
            viewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.icon.setImageDrawable(FileIconUtils.getDrawable(context, fileInfo));
            imageLoader.displayImage("file://" + fileInfo.filePath, viewHolder.icon, options, null, null);
        } else {
            // Cancels any pending thumbnail on a recycled holder, so an earlier image cannot land
            // on a non-image row.
            imageLoader.cancelDisplayTask(viewHolder.icon);
            viewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            viewHolder.icon.setImageDrawable(FileIconUtils.getDrawable(context, fileInfo));
        }
        viewHolder.name.setText(fileInfo.fileName);
        StringBuilder info = new StringBuilder(DateFormat.format("yyyy-MM-dd kk:mm", fileInfo.modifiedDate));
        info.append(" ");
        if (fileInfo.isDir) {
            // A count of 3 shows "3项"; a count of 0 shows the empty-folder text.
            if (fileInfo.count == 0) {
                info.append("空文件夹");
            } else {
                info.append(fileInfo.count).append("项");
            }
        } else {
            info.append(Util.convertStorage(fileInfo.fileSize));
        }
        viewHolder.info.setText(info);
    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(itemType, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void setData(List<FileInfo> data, boolean isRefresh) {
        // isRefresh is ignored and nothing is notified here; the caller must notify the
        // RecyclerView.
        fileInfos.clear();
        fileInfos.addAll(data);
    }

    @Override
    public List<FileInfo> getData() {
        return fileInfos;
    }

    @Override
    public void setLayoutType(int type) {
        switch (type) {
            case LAYOUTTYPE_GRID:
                itemType = R.layout.item_file_filegrid;
                break;
            case LAYOUTTYPE_LIST:
            default:
                itemType = R.layout.item_file_list;
                break;
        }
    }

    @Override
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView info, name;
        private CheckedTextView checked;
        FileInfo fileInfo;

        public MyViewHolder(View itemView) {
            super(itemView);
            info = (TextView) itemView.findViewById(R.id.item_file_fileInfo_textView);
            icon = (ImageView) itemView.findViewById(R.id.item_file_icon_imageView);
            name = (TextView) itemView.findViewById(R.id.item_file_fileName_textView);
            checked = (CheckedTextView) itemView.findViewById(R.id.item_file_checked_checkedTextView);
            // The listener's intercept result is ignored here.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getPosition());
                    }
                }
            });
        }

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cast holds for the CheckedTextView this listener is attached to.
            Checkable checkable = (Checkable) v;
            // Outside select mode a tap on the box does nothing.
            if (selectControl.isSelectState()) {
                FileInfo fileInfo = (FileInfo) v.getTag();
                if (selectControl.getFileInfos().contains(fileInfo)) {
                    selectControl.getFileInfos().remove(fileInfo);
                    checkable.setChecked(false);
                    // Uses the one-argument overload so the shared list is not copied onto itself,
                    // with the adapter as sender.
                    selectControl.notifySelectChange(FileAdapter.this);
                } else {
                    // e.g. max 3 with 3 already picked shows the toast and leaves the list and box
                    // unchanged.
                    if (selectControl.getFileInfos().size() >= selectControl.getMax()) {
                        Toast.makeText(context, "最多只能选择" + selectControl.getMax() + "个文件", Toast.LENGTH_LONG).show();
                    } else {
                        selectControl.getFileInfos().add(fileInfo);
                        checkable.setChecked(true);
                        selectControl.notifySelectChange(FileAdapter.this);
                    }
                }
            }
        }
    };


}
