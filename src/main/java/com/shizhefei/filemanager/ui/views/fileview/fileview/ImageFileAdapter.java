package com.shizhefei.filemanager.ui.views.fileview.fileview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.shizhefei.filemanager.R;
import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.ui.controllers.ShowActivity;
import com.shizhefei.filemanager.ui.views.fileview.base.OnItemClickListener;
import com.shizhefei.filemanager.ui.views.fileview.base.SelectControl;
import com.shizhefei.filemanager.utils.FileIconUtils;
import com.shizhefei.filemanager.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ImageFileAdapter extends AbsFileAdapter<RecyclerView.ViewHolder> {

    /**
     * The first constructor takes Util's local options; the second builds its own.
     */
    private DisplayImageOptions options;
    /**
     * The adapter's own list; setData copies into it, and getData returns this same list, so
     * changing it changes what is shown.
     */
    private List<FileInfo> fileInfos;
    private Context context;
    private ImageLoader imageLoader;
    private SelectControl selectControl;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater inflater;
    /**
     * View-type values from getItemViewType; in create and bind, any type other than ITEM_IMAGE is
     * treated as a directory.
     */
    private static final int ITEM_IMAGE = 1;
    private static final int ITEM_DIR = 2;

    /**
     * This constructor sets no click listener, so item clicks do nothing until
     * setOnItemClickListener is called, which FileView.setFileAdapter does.
     */
    public ImageFileAdapter(Context context, SelectControl selectControl, LayoutInflater inflater) {
        super();
        setLayoutType(LAYOUTTYPE_LIST);
        this.context = context;
        fileInfos = new ArrayList<FileInfo>();
        this.selectControl = selectControl;
        this.inflater = inflater;
        imageLoader = ImageLoader.getInstance();
        options = Util.getLocalOption();
    }

    public ImageFileAdapter(Context context, SelectControl selectControl, OnItemClickListener onItemClickListener, LayoutInflater inflater) {
        super();
        setLayoutType(LAYOUTTYPE_LIST);
        this.context = context;
        fileInfos = new ArrayList<FileInfo>();
        this.selectControl = selectControl;
        this.inflater = inflater;
        this.onItemClickListener = onItemClickListener;
        imageLoader = ImageLoader.getInstance();
        // Caches decoded images in memory only, downsamples by powers of two, and shows the jpg
        // file icon while loading.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).showImageOnLoading(FileIconUtils.getDrawable(context, "jpg")).build();
    }

    @Override
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return fileInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a directory is bound as an image, whatever its extension.
        return fileInfos.get(position).isDir ? ITEM_DIR : ITEM_IMAGE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_IMAGE:
                onBindImageViewHolder(viewHolder, position);
                break;

            default:
                onBindDirViewHolder(viewHolder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;

        switch (viewType) {
            case ITEM_IMAGE:
                view = inflater.inflate(R.layout.item_file_image_image, viewGroup, false);
                viewHolder = new ImageViewHolder(view);
                break;

            default:
                view = inflater.inflate(R.layout.item_file_image_dir, viewGroup, false);
                viewHolder = new DirViewHolder(view);
                break;
        }
        return viewHolder;
    }

    private void onBindDirViewHolder(RecyclerView.ViewHolder vh, int position) {
        FileInfo fileInfo = fileInfos.get(position);
        DirViewHolder viewHolder = (DirViewHolder) vh;

        // The directory checkbox depends only on canCanSelectDir, not on select state; outside
        // select state, tapping it does nothing because onClickListener checks isSelectState.
        if (selectControl.canCanSelectDir()) {
            viewHolder.checked.setChecked(selectControl.getFileInfos().contains(fileInfo));
            viewHolder.checked.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checked.setVisibility(View.GONE);
        }
        // The FileInfo is re-tagged on every bind because holders are recycled, and the shared
        // click listener reads the tag.
        viewHolder.checked.setTag(fileInfo);
        viewHolder.checked.setOnClickListener(onClickListener);
        // The directory's cover comes from imagePath, not from the directory path itself.
        imageLoader.displayImage("file://" + fileInfo.imagePath, viewHolder.icon, options, null, null);
        viewHolder.name.setText(fileInfo.fileName);
        viewHolder.count.setText(String.valueOf(fileInfo.count));
    }

    private void onBindImageViewHolder(RecyclerView.ViewHolder vh, int position) {
        FileInfo fileInfo = fileInfos.get(position);
        ImageViewHolder viewHolder = (ImageViewHolder) vh;
        imageLoader.displayImage("file://" + fileInfo.filePath, viewHolder.icon, options, null, null);
        if (selectControl.isSelectState()) {
            viewHolder.checked.setVisibility(View.VISIBLE);
            viewHolder.checked.setChecked(selectControl.getFileInfos().contains(fileInfo));
        } else {
            viewHolder.checked.setVisibility(View.GONE);
        }
        viewHolder.checked.setTag(fileInfo);
        viewHolder.checked.setOnClickListener(onClickListener);
        viewHolder.playView.setTag(fileInfo);
        viewHolder.playView.setOnClickListener(onClickPlayListener);
        // The suffix check is case-sensitive: "a.GIF" gets no play button.
        if (fileInfo.fileName.endsWith(".gif")) {
            viewHolder.playView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playView.setVisibility(View.GONE);
        }
    }

    private class DirViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private CheckedTextView checked;
        private TextView count;

        public DirViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_imageDir_image);
            name = (TextView) itemView.findViewById(R.id.item_imageDir_title);
            checked = (CheckedTextView) itemView.findViewById(R.id.item_imageDir_checkedTextView);
            count = (TextView) itemView.findViewById(R.id.item_imageDir_count_textView);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read when the click happens, so a recycled holder
                        // reports the row it currently shows.
                        onItemClickListener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private CheckedTextView checked;
        private View playView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            checked = (CheckedTextView) itemView.findViewById(R.id.item_imageImage_checkedTextView);
            icon = (ImageView) itemView.findViewById(R.id.item_imageImage_imageView);
            playView = itemView.findViewById(R.id.item_imageImage_play_view);
            // Only the thumbnail sends item clicks, so taps on the checkbox or play button are
            // handled separately.
            icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }

    @Override
    public void setData(List<FileInfo> data, boolean refresh) {
        // Does not notify; FileView.setFileAdapter calls this before swapAdapter, which then shows
        // the copied items.
        fileInfos.clear();
        fileInfos.addAll(data);
    }

    @Override
    public List<FileInfo> getData() {
        return fileInfos;
    }

    /**
     * Toggles the tagged file in the shared selection. Example: with a maximum of 9 and 9 already
     * selected, tapping a tenth shows a toast and changes nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Checkable checkable = (Checkable) v;
            if (selectControl.isSelectState()) {
                FileInfo fileInfo = (FileInfo) v.getTag();
                if (selectControl.getFileInfos().contains(fileInfo)) {
                    selectControl.getFileInfos().remove(fileInfo);
                    checkable.setChecked(false);
                    // The box is updated here, and this adapter is named as the sender so FileView
                    // does not redraw the whole list.
                    selectControl.notifySelectChange(ImageFileAdapter.this);
                } else {
                    if (selectControl.getFileInfos().size() >= selectControl.getMax()) {
                        Toast.makeText(context, "最多只能选择" + selectControl.getMax() + "个文件", Toast.LENGTH_LONG).show();
                    } else {
                        selectControl.getFileInfos().add(fileInfo);
                        checkable.setChecked(true);
                        selectControl.notifySelectChange(ImageFileAdapter.this);
                    }
                }
            }
        }
    };
    private View.OnClickListener onClickPlayListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FileInfo fileInfo = (FileInfo) v.getTag();
            Intent intent = new Intent(context, ShowActivity.class);
            intent.putExtra(ShowActivity.INTENT_STRING_GIF_FILEPATH, fileInfo.filePath);
            // NEW_TASK is needed because the stored context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    };

    /**
     * Row layouts are fixed by view type, so the layout type has no effect here.
     */
    @Override
    public void setLayoutType(int layoutType) {

    }

}
