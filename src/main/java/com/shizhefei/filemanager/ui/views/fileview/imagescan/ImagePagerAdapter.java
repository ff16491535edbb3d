/*
 * Builds each page of the image gallery from the held FileInfo list: a zoomable image loaded
 * through Universal Image Loader, a progress bar shown until loading ends, and a play button for
 * GIF files that opens ShowActivity. Taps on the image go to the given OnItemClickListener with
 * the page position. setData replaces or appends the list that getData returns.
 */
package com.shizhefei.filemanager.ui.views.fileview.imagescan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.shizhefei.filemanager.R;
import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.ui.controllers.ShowActivity;
import com.shizhefei.filemanager.ui.views.fileview.base.OnItemClickListener;
import com.shizhefei.filemanager.utils.Util;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerDataAdapter<List<FileInfo>> {

	private LayoutInflater inflater;
	private List<FileInfo> fileInfos = new ArrayList<FileInfo>();
	private OnItemClickListener onItemClickListener;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Context context;

	public ImagePagerAdapter(Context context,
			OnItemClickListener onItemClickListener) {
		this.context = context;
		this.onItemClickListener = onItemClickListener;
		inflater = LayoutInflater.from(context);
		options = Util.getLocalOption();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup container) {
		// Recycled views are reused as they are, so each piece of per-page state below is reset on
		// every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_file_viewpagerimage,
					container, false);
		}
		final FileInfo fileInfo = fileInfos.get(position);
		final ImageView imageView = (ImageView) convertView
				.findViewById(R.id.item_viewpagerImage_imageView);
		final ProgressBar progressBar = (ProgressBar) convertView
				.findViewById(R.id.item_viewpagerImage_progressBar);
		final View playView = convertView
				.findViewById(R.id.item_viewpagerImage_play_view);
		// Play button hidden and progress shown until this page's image finishes, so a reused view
		// does not keep the previous page's state.
		playView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		playView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new-task flag lets the activity start from a context that need not be an
				// activity.
				Intent intent = new Intent(context, ShowActivity.class);
				intent.putExtra(ShowActivity.INTENT_STRING_GIF_FILEPATH, fileInfo.filePath);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				context.startActivity(intent);
			}
		});
		// A new attacher per bind gives pinch zoom and a tap listener that reports this page's
		// position; the one of the page bound before is cleaned up first.
		if (imageView.getTag() instanceof PhotoViewAttacher) {
			((PhotoViewAttacher) imageView.getTag()).cleanup();
		}
		final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
		imageView.setTag(attacher);
		// 设置单机监听
		attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(view, position);
				}
			}
		});
		// Universal Image Loader takes a URI, so the local path gets the file scheme prefix.
		imageLoader.displayImage("file://" + fileInfo.filePath, imageView,
				options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						progressBar.setVisibility(View.GONE);
						// update makes the zoom attacher fit whatever the image view now holds,
						// after a failure as well as a success.
						attacher.update();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
						attacher.update();
						// Only names ending in lowercase .gif get the play button.
						if (fileInfo.fileName.endsWith(".gif")) {
							playView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		return convertView;
	}

	@Override
	public int getCount() {
		return fileInfos == null ? 0 : fileInfos.size();
	}

	@Override
	public void setData(List<FileInfo> data, boolean downorUp) {
		// true clears the list first so the new data replaces the pages; false appends it after
		// the current ones.
		if (downorUp) {
			fileInfos.clear();
		}
		fileInfos.addAll(data);
	}

	@Override
	public List<FileInfo> getData() {
		return fileInfos;
	}

}
