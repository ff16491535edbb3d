/*
 * Lists the files held in a SelectControl as a strip of icons with names, reading the live list on
 * every bind rather than keeping a copy. Image files get a thumbnail loaded asynchronously from
 * their path through the shared ImageLoader; other files get a type icon. Each holder's delete
 * button removes its file from the SelectControl and reports the change with this adapter as the
 * sender. A tap on the item is passed to the OnItemClickListener with its position.
 */
package com.shizhefei.filemanager.ui.views.fileview.selectview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.shizhefei.filemanager.R;
import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.ui.views.fileview.base.OnItemClickListener;
import com.shizhefei.filemanager.ui.views.fileview.base.SelectControl;
import com.shizhefei.filemanager.utils.FileIconUtils;
import com.shizhefei.filemanager.utils.Util;

public class SelectFilesAdapter extends RecyclerView.Adapter<SelectFilesAdapter.SelectFileViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private SelectControl selectControl;

    public SelectFilesAdapter(final Context context, SelectControl selectControl, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.selectControl = selectControl;
        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Thumbnails are cached in memory only, decoded as RGB_565 (2 bytes per pixel instead of
        // 4) and downsampled by a power of two, with the jpg type icon shown while loading.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).showImageOnLoading(FileIconUtils.getDrawable(context, "jpg")).build();
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    public int getItemCount() {
        // The count comes from the live SelectControl list, so any change to that list must be
        // followed by a notify call on this adapter.
        return selectControl.getFileInfos().size();
    }

    @Override
    public void onBindViewHolder(SelectFileViewHolder holder, int position) {
        FileInfo fileInfo = selectControl.getFileInfos().get(position);
        if (Util.isImage(fileInfo.fileName)) {
            holder.icon.setImageDrawable(FileIconUtils.getDrawable(context, fileInfo));
            imageLoader.displayImage("file://" + fileInfo.filePath, holder.icon, options, null, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                }
            });
        } else {
            // A recycled holder may still have a thumbnail task running for its old file;
            // cancelling it keeps that image from replacing the type icon set next.
            imageLoader.cancelDisplayTask(holder.icon);
            holder.icon.setImageDrawable(FileIconUtils.getDrawable(context, fileInfo));
        }

        holder.name.setText(fileInfo.fileName);
    }

    @Override
    public SelectFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_file_selectfile, parent, false);
        return new SelectFileViewHolder(v);
    }

    class SelectFileViewHolder extends RecyclerView.ViewHolder {
        private View deleteView;
        private TextView name;
        private ImageView icon;
        private View.OnClickListener onClickDeleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is looked up by the holder's current position and then removed as an
                // object, so the list must still hold it at that index.
                FileInfo fileInfo = selectControl.getFileInfos().get(getPosition());
                selectControl.getFileInfos().remove(fileInfo);
                // Passing the adapter as sender lets SelectFilesView skip its full refresh and
                // rely on notifyItemRemoved below to animate only this item away.
                selectControl.notifySelectChange(SelectFilesAdapter.this);
                notifyItemRemoved(getPosition());
            }
        };
        /**
         * Taps on the whole item go to the listener given at construction; with a null listener
         * they do nothing.
         */
        private View.OnClickListener onClickItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, getPosition());
                }
            }
        };

        public SelectFileViewHolder(View itemView) {
            super(itemView);
            deleteView = itemView.findViewById(R.id.item_selectFile_delete_button);
            name = (TextView) itemView.findViewById(R.id.item_selectFile_name_textView);
            icon = (ImageView) itemView.findViewById(R.id.item_selectFile_icon_imageView);
            deleteView.setOnClickListener(onClickDeleteListener);
            itemView.setOnClickListener(onClickItemListener);
        }
    }
}
