/*
 * Full-screen image browser: a ViewPager filled by ViewPagerHelper from a data source, with a
 * bottom bar showing how many files are picked out of the allowed maximum. setDataSource starts a
 * load and may name a page to open at; when the load ends, the pager moves there and the
 * page-selected handler is run directly so the item listener and the check box match the shown
 * file. Tapping an image toggles the bottom bar in select state and reports the file, while the
 * check box adds or removes the shown file in the SelectControl, whose change events refresh the
 * pager and the count text.
 */
package com.shizhefei.filemanager.ui.views.fileview.imagescan;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.shizhefei.filemanager.R;
import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.ui.views.fileview.base.IDataSource;
import com.shizhefei.filemanager.ui.views.fileview.base.IFileOperate;
import com.shizhefei.filemanager.ui.views.fileview.base.OnFileSelectChangeListener;
import com.shizhefei.filemanager.ui.views.fileview.base.OnItemClickListener;
import com.shizhefei.filemanager.ui.views.fileview.base.OnStateChangeListener;
import com.shizhefei.filemanager.ui.views.fileview.base.SelectControl;

import java.util.List;

public class ImageGalleryView extends LinearLayout implements IFileOperate {
	public interface OnItemChangeListener {
		void onItemChange(FileInfo fileInfo, int count, int position);
	}

	private ViewPagerHelper<List<FileInfo>> viewPagerHelper;
	private OnStateChangeListener<List<FileInfo>> onStateChangeListener = new OnStateChangeListener<List<FileInfo>>() {
		@Override
		public void onStartRefresh() {

		}

		@Override
		public void onEndRefresh(List<FileInfo> result) {
			if (result != null) {
				// The pending index is used once and then cleared, so later reloads keep the
				// current page; 0 is skipped since the pager already starts there, and an index
				// past the end is ignored.
				if (index != -1) {// index有定位信息，定位viewpager到index
					if (index > 0 && index < result.size()) {
						viewPagerHelper.getViewPager().setCurrentItem(index);
					}
					index = -1;
				}
				// ViewPager does not report its first page as selected on its own, so the handler
				// is called directly; the count check keeps it from reading an empty list.
				if (viewPagerHelper.getAdapter().getCount() > 0) {
					onPageChangeListener.onPageSelected(viewPagerHelper
							.getViewPager().getCurrentItem());
				}
			}
		}
	};
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public boolean onItemClick(View view, int position) {
			// Outside select state a tap only reports the file; inside it the bottom bar slides in
			// if hidden or out if shown.
			if (selectControl.isSelectState()) {
				if (bottomLayout.getVisibility() == View.GONE) {
					Animation animation = AnimationUtils.loadAnimation(
							getContext(), R.anim.slide_file_foot_in);
					bottomLayout.setVisibility(View.VISIBLE);
					bottomLayout.startAnimation(animation);
				} else {
					Animation animation = AnimationUtils.loadAnimation(
							getContext(), R.anim.slide_file_foot_out);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						// The bar is set to GONE only when the slide-out ends, so the animation
						// stays visible while it plays.
						@Override
						public void onAnimationEnd(Animation animation) {
							bottomLayout.setVisibility(View.GONE);
						}
					});
					bottomLayout.startAnimation(animation);
				}
			} 
			if (onFileClickListener != null) {
				onFileClickListener.onFileClick(viewPagerHelper.getAdapter().getData().get(
						position));
			}
			return false;
		}
	};

	// --底部布局---------------------------------------------------------
	private View bottomLayout;
	private CheckedTextView selectCountTextView;
	private SelectControl selectControl;
	private OnFileClickListener onFileClickListener;
	private OnItemChangeListener onItemChangeListener;
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == selectCountTextView) {
				// The check box acts on the file of the current page: checked removes it,
				// unchecked adds it only while the pick count is below getMax, otherwise a toast
				// shows the limit; with a max of 9 and 9 picked, a tenth is refused.
				if (viewPagerHelper.getAdapter().getData().size() != 0) {
					FileInfo info = viewPagerHelper.getAdapter().getData()
							.get(viewPagerHelper.getViewPager().getCurrentItem());
					if (selectCountTextView.isChecked()) {
						selectCountTextView.setChecked(false);
						selectControl.getFileInfos().remove(info);
						selectControl.notifySelectChange(ImageGalleryView.this);
					} else {
						if (selectControl.getFileInfos().size() < selectControl
								.getMax()) {
							selectCountTextView.setChecked(true);
							selectControl.getFileInfos().add(info);
							selectControl
									.notifySelectChange(ImageGalleryView.this);
						} else {
							Toast.makeText(
									getContext(),
									"最多只能选择" + selectControl.getMax() + "个文件",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	};
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			FileInfo fileInfo = viewPagerHelper.getAdapter().getData()
					.get(position);
			if (onItemChangeListener != null) {
				onItemChangeListener.onItemChange(fileInfo, viewPagerHelper
						.getAdapter().getData().size(), position + 1);
			}
			selectCountTextView.setChecked(selectControl.getFileInfos()
					.contains(fileInfo));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	private ImagePagerAdapter imagePagerAdapter;
	/**
	 * Page to open at after the next load; -1 means none is pending.
	 */
	private int index = -1;
	private FileInfo currentFileInfo;
	private OnFileSelectChangeListener onFileSelectChangeListener = new OnFileSelectChangeListener() {
		@Override
		public void onStartSelect(Object sender, SelectControl selectControl) {
			viewPagerHelper.getAdapter().notifyDataSetChanged();
			selectCountTextView
					.setText(selectControl.getFileInfos().size() + "/"
							+ selectControl.getMax());
		}

		@Override
		public void onSelectChange(Object sender, SelectControl selectControl) {
			// Changes sent by the adapter itself skip the pager refresh, but the count text is
			// still rebuilt, for example 3/9.
			if (sender != viewPagerHelper.getAdapter()) {
				viewPagerHelper.getAdapter().notifyDataSetChanged();
			}
			selectCountTextView
					.setText(selectControl.getFileInfos().size() + "/"
							+ selectControl.getMax());
		}

		@Override
		public void onEndSelect(Object sender, SelectControl selectControl) {
			viewPagerHelper.getAdapter().notifyDataSetChanged();
		}
	};

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ImageGalleryView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ImageGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public ImageGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageGalleryView(Context context) {
		super(context);
		init();
	}

	private void init() {
		selectControl = new SelectControl();
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_file_imagegallery, this, true);
		bottomLayout = findViewById(R.id.viewpagerImage_bottom_layout);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpagerImage_viewpager);
		selectCountTextView = (CheckedTextView) findViewById(R.id.viewpagerImage_selectCount_checkedTextView);
		// Two pages on each side of the current one stay built, so nearby images are already
		// loading before they are swiped to.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(onPageChangeListener);

		viewPagerHelper = new ViewPagerHelper<List<FileInfo>>(viewPager);
		viewPagerHelper.setAdapter(imagePagerAdapter = new ImagePagerAdapter(getContext(),
				onItemClickListener));
		viewPagerHelper.setOnStateChangeListener(onStateChangeListener);
		selectCountTextView.setOnClickListener(onClickListener);
	}

	public FileInfo getFileInfo() {
		try {
			// Any failure, such as get on an empty list, yields null instead of propagating.
			return imagePagerAdapter.getData().get(viewPagerHelper.getViewPager().getCurrentItem());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	@Override
	public SelectControl getSelectFiles() {
		return selectControl;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener is registered only while attached, so a detached view gets no selection
		// events.
		selectControl.registOnFileSelectChangeListener(onFileSelectChangeListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		selectControl
				.unregistOnFileSelectChangeListener(onFileSelectChangeListener);
	}

	@Override
	public void setSelectControl(SelectControl selectControl) {
		// The given control's state is copied into this view's own SelectControl rather than
		// replacing it, so the object registered on attach and unregistered on detach stays the
		// same one.
		this.selectControl.unregistOnFileSelectChangeListener(onFileSelectChangeListener);
		this.selectControl.copyFrom(selectControl);
		this.selectControl.registOnFileSelectChangeListener(onFileSelectChangeListener);
		viewPagerHelper.getAdapter().notifyDataSetChanged();
		// Bar visibility and count text follow the select state of the control that was passed in.
		if (selectControl.isSelectState()) {
			selectCountTextView.setText(selectControl.getFileInfos().size()
					+ "/" + selectControl.getMax());
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void setOnFileClickListener(OnFileClickListener onFileClickListener) {
		this.onFileClickListener = onFileClickListener;
	}

	@Override
	public OnFileClickListener getOnFileClickListener() {
		return onFileClickListener;
	}

	public OnItemChangeListener getOnItemChangeListener() {
		return onItemChangeListener;
	}

	public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
		this.onItemChangeListener = onItemChangeListener;
	}

	@Override
	public void setDataSource(IDataSource<List<FileInfo>> dataSource, int index) {
		viewPagerHelper.setDataSource(dataSource);
		this.currentFileInfo = dataSource.getRefreshInfo();
		// The index is stored before load, because a source loaded on the calling thread reaches
		// onEndRefresh before load returns.
		this.index = index;
		viewPagerHelper.load(currentFileInfo);
	}

	@Override
	public FileInfo getCurrentFileInfo() {
		return currentFileInfo;
	}

	@Override
	public boolean back() {
		// Always reports that back was not handled by this view.
		return false;
	}
}
