/*
 * Image picker screen that shows a gallery tab, a storage tab and, when a second card path is
 * found, an external-card tab, in a ViewPager driven by an indicator. Every page shares one
 * SelectControl, seeded from the intent's selected paths and capped by the max-select extra, so
 * picks made in any tab count toward one total. Tapping a file or the preview button opens
 * ImageGalleryActivity for a result, and successful results are handed to the shared SelectControl
 * through notifySelectChange. Confirm returns the selected paths with RESULT_OK, while back first
 * lets the current page navigate up and then cancels.
 */
package com.shizhefei.filemanager.ui.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.shizhefei.filemanager.R;
import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.ui.views.fileview.base.IFileOperate;
import com.shizhefei.filemanager.ui.views.fileview.base.OnFileSelectChangeListener;
import com.shizhefei.filemanager.ui.views.fileview.base.SelectControl;
import com.shizhefei.filemanager.ui.views.fileview.datasource.LoadDataSource;
import com.shizhefei.filemanager.ui.views.fileview.datasource.PathDataSource;
import com.shizhefei.filemanager.ui.views.fileview.fileview.AbsFileAdapter;
import com.shizhefei.filemanager.ui.views.fileview.fileview.FileView;
import com.shizhefei.filemanager.ui.views.fileview.fileview.ImageFileAdapter;
import com.shizhefei.filemanager.ui.views.fileview.fileview.MediaFileView;
import com.shizhefei.filemanager.utils.EndNamesFilter;
import com.shizhefei.filemanager.utils.FileCategoryHelper;
import com.shizhefei.filemanager.utils.FileFilterFactory;
import com.shizhefei.filemanager.utils.Util;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择页面 需要传 INTENT_STRINGARRAY_FILES_SELECTED 为 已选择的文件
 * 默认 最大选择 数值为 6，可以通过 INTENT_INT_MAX_SELECT 修改
 * 
 */
public class ImageChoseActivity extends FragmentActivity {
	/**
	 * 已经选择文件 的path
	 */
	public static final String INTENT_STRINGARRAY_FILES_SELECTED = "intent_stringarray_files_selected";
	/**
	 * 返回的 已经选择文件的 path
	 */
	public static final String RESULT_STRINGARRAY_SELECTED_FILES = "result_StringArray_selected_files";
	/**
	 * 最大选个数
	 */
	public static final String INTENT_INT_MAX_SELECT = "intent_int_max_select";

	/**
	 * 文件后缀 默认图片
	 */
	public static final String INTENT_STRINGARRAY_ACCEPT_FILE_ENDNAMES = "intent_stringarray_accept_file_endnames";

	/**
	 * The preview button and file taps both use this request code, so onActivityResult treats both
	 * results the same way.
	 */
	private static final int REQUEST_IMAGEGALLERY = 435;

	/**
	 * Kept so onKeyDown can find which page is current.
	 */
	private IndicatorViewPager indicatorViewPager;
	/**
	 * Built in onCreate from the accepted end names; the gallery source uses it directly, and the
	 * storage tabs use it combined with a directory test.
	 */
	private FileFilter fileFilter;

	/**
	 * The one selection state shared by every page; its paths and max are passed to each gallery
	 * that is launched.
	 */
	private SelectControl selectControl;
	private View selectLayout;
	private Button sureButton;
	private Button preViewButton;

	/**
	 * Both buttons share this listener and are told apart by identity.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == preViewButton) {// 预览
				Intent intent = new Intent(getApplicationContext(),
						ImageGalleryActivity.class);
				intent.putExtra(ImageGalleryActivity.INTENT_BOOLEAN_ISAUTOSURE,
						true);
				intent.putExtra(ImageGalleryActivity.INTENT_BOOLEAN_IS_SELECTSTATE,
						true);
				// Preview shows only the chosen files, so the same array serves as the gallery's
				// list and its selection; no single path is passed, so the gallery reads the
				// array.
				String[] selectFiles = Util.toFilePaths(selectControl
						.getFileInfos());
				intent.putExtra(ImageGalleryActivity.INTENT_INT_MAX_SELECT,
						selectControl.getMax());
				intent.putExtra(ImageGalleryActivity.INTENT_STRINGARRAY_FILES,
						selectFiles);
				intent.putExtra(
						ImageGalleryActivity.INTENT_STRINGARRAY_FILES_SELECTED,
						selectFiles);
				startActivityForResult(intent, REQUEST_IMAGEGALLERY);
			} else if (v == sureButton) {// 确定
				Intent data = new Intent();
				// Uses the same key string as ImageGalleryActivity's result, so callers read both
				// screens the same way.
				data.putExtra(RESULT_STRINGARRAY_SELECTED_FILES, Util.toFilePaths(selectControl.getFileInfos()));
				setResult(RESULT_OK, data);
				finish();
			}
		}
	};
	/**
	 * Pages by position, filled as getViewForPage creates them and read by onKeyDown to route back
	 * presses.
	 */
	private SparseArray<FileView> fileViews = new SparseArray<FileView>();
	/**
	 * Keeps the confirm label in count/max form, for example 2 picks of 6 gives (2/6)确定, and shows
	 * the bottom bar only between start and end of selection.
	 */
	private OnFileSelectChangeListener onFileSelectChangeListener = new OnFileSelectChangeListener() {

		@Override
		public void onStartSelect(Object sender, SelectControl selectControl) {
			selectLayout.setVisibility(View.VISIBLE);
			sureButton.setText("(" + selectControl.getFileInfos().size() + "/" + selectControl.getMax() + ")确定");
		}

		@Override
		public void onSelectChange(Object sender, SelectControl selectControl) {
			sureButton.setText("(" + selectControl.getFileInfos().size() + "/" + selectControl.getMax() + ")确定");
		}

		@Override
		public void onEndSelect(Object sender, SelectControl selectControl) {
			selectLayout.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String[] selectedFiles = intent
				.getStringArrayExtra(INTENT_STRINGARRAY_FILES_SELECTED);
		// The limit is six when the caller passes none.
		int maxSelect = intent.getIntExtra(INTENT_INT_MAX_SELECT, 6);

		String[] endNames = intent
				.getStringArrayExtra(INTENT_STRINGARRAY_ACCEPT_FILE_ENDNAMES);
		// Without an explicit list, only image extensions are accepted.
		if (endNames == null) {
			endNames = FileFilterFactory.imageEndNames;
		}

		fileFilter = new EndNamesFilter(endNames);
		selectControl = new SelectControl();
		// Previously chosen paths become the starting selection; null means nothing is
		// preselected.
		if (selectedFiles != null)
			selectControl.getFileInfos().addAll(Util.toFileInfos(selectedFiles));
		selectControl.setMax(maxSelect);

		setContentView(R.layout.activity_file_imagechoose);

		selectControl.registOnFileSelectChangeListener(onFileSelectChangeListener);

		sureButton = (Button) findViewById(R.id.imagechoose_sure_button);
		preViewButton = (Button) findViewById(R.id.imagechoose_preview_button);
		selectLayout = findViewById(R.id.imagechoose_select_layout);
		// Hidden until selection starts.
		selectLayout.setVisibility(View.GONE);

		// Comes after the view lookups because the registered listener's onStartSelect uses
		// selectLayout and sureButton.
		selectControl.notifyStartSelect(this);

		Indicator indicator = (Indicator) findViewById(R.id.imagechoose_indicator);

		ViewPager viewPager = (ViewPager) findViewById(R.id.imagechoose_viewPager);
		// With at most three tabs, a limit of three keeps every page alive while the user swipes.
		viewPager.setOffscreenPageLimit(3);

		indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, R.color.file_head_layout_bg, R.color.file_white));

		indicator.setScrollBar( new ColorBar(getApplicationContext(), getResources().getColor(R.color.file_white), 0,ScrollBar.Gravity.CENTENT_BACKGROUND));

		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		indicatorViewPager.setAdapter(new MyAdapter());

		sureButton.setOnClickListener(onClickListener);

		preViewButton.setOnClickListener(onClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the current page's FileView first; if it moves up a folder, the key is
		// consumed there.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = fileViews.get(indicatorViewPager.getCurrentItem()).back();
			if (handled) {
				return true;
			}
		}
		// Otherwise the picker closes with RESULT_CANCELED, so the caller gets no paths.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful gallery result changes the selection; a canceled gallery leaves it as
		// it was.
		if (requestCode == REQUEST_IMAGEGALLERY && resultCode == RESULT_OK) {
			String[] selectFiles = data
					.getStringArrayExtra(ImageGalleryActivity.RESULT_STRINGARRAY_SELECTED_FILES);
			List<FileInfo> fileInfos = Util.toFileInfos(selectFiles);
			selectControl.notifySelectChange(this, fileInfos);
		}
	}

	/**
	 * Builds tab labels and pages; the third tab exists only when Util reports a second card path,
	 * and page 2 uses that path as its root.
	 */
	private class MyAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

		private List<String> tabs = new ArrayList<String>();
		private LayoutInflater inflater;
		private String otherSdPath;

		public MyAdapter() {
			inflater = LayoutInflater.from(ImageChoseActivity.this);
			tabs.add("图库");
			tabs.add("存储卡");
			otherSdPath = Util.getOtherSDCard(getApplicationContext());
			if (!TextUtils.isEmpty(otherSdPath)) {// 表示支持外部存储卡
				tabs.add("外部存储卡");
			}
		}

		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tab_file_main,
						container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(tabs.get(position));
			return textView;
		}

		/**
		 * Each call builds a new FileView and ignores convertView. Position 0 lists pictures from
		 * a category source in a grid, and positions 1 and 2 browse folders from a storage root.
		 */
		@Override
		public View getViewForPage(int position, View convertView,
				ViewGroup container) {
			FileView fileView = null;
			switch (position) {
			case 0:
				fileView = new MediaFileView(getApplicationContext());
				fileView.setHeadRootText(tabs.get(position));
				fileView.setLayoutType(AbsFileAdapter.LAYOUTTYPE_GRID);
				ImageFileAdapter fileAdapter = new ImageFileAdapter(
						getApplicationContext(), selectControl,
						getLayoutInflater());
				fileView.setFileAdapter(fileAdapter);
				fileView.setSelectControl(selectControl);

				LoadDataSource loadDataSource = new LoadDataSource(
						getApplicationContext(), FileCategoryHelper.FileCategory.Picture,
						fileFilter);
				fileView.setDataSource(loadDataSource, -1);
				break;

			case 1: {
				fileView = new FileView(getApplicationContext());
				fileView.setHeadRootText(tabs.get(position));
				String rootDir = Environment.getExternalStorageDirectory()
						.getPath();

				fileView.setSelectControl(selectControl);
				// Only the storage tabs get the file click listener.
				fileView.setOnFileClickListener(onFileClickListener);
				// Accepts matching files plus visible folders so the user can descend into them;
				// hidden folders are left out.
				FileFilter fileOrDirFilter = new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						return fileFilter.accept(pathname) || (pathname.isDirectory() && !pathname.isHidden());
					}
				};
				PathDataSource pathDataSource = new PathDataSource(rootDir, rootDir, fileOrDirFilter);
				fileView.setDataSource(pathDataSource, 0);
			}
				break;

			case 2: {
				fileView = new FileView(getApplicationContext());
				fileView.setHeadRootText(tabs.get(position));
				String rootDir = otherSdPath;

				fileView.setSelectControl(selectControl);
				fileView.setOnFileClickListener(onFileClickListener);
				FileFilter fileOrDirFilter = new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						return fileFilter.accept(pathname) || (pathname.isDirectory() && !pathname.isHidden());
					}
				};
				PathDataSource pathDataSource = new PathDataSource(rootDir, rootDir, fileOrDirFilter);
				fileView.setDataSource(pathDataSource, 0);
			}
			break;
			default:
				break;
			}
			// Recorded so back presses reach this page's own navigation.
			fileViews.append(position, fileView);
			return fileView;
		}

		@Override
		public int getCount() {
			return tabs.size();
		}
	}

	/**
	 * File taps open the gallery for that file's folder; folder taps return false, leaving the
	 * FileView's own handling in place.
	 */
	private IFileOperate.OnFileClickListener onFileClickListener = new IFileOperate.OnFileClickListener() {

		@Override
		public boolean onFileClick(FileInfo fileInfo) {
			boolean handled = true;
			if (!fileInfo.isDir) {// 文件
				Intent intent = new Intent(getApplicationContext(),
						ImageGalleryActivity.class);
				intent.putExtra(ImageGalleryActivity.INTENT_INT_MAX_SELECT,
						selectControl.getMax());
				intent.putExtra(ImageGalleryActivity.INTENT_BOOLEAN_ISAUTOSURE,
						true);
				intent.putExtra(ImageGalleryActivity.INTENT_BOOLEAN_IS_SELECTSTATE,
						true);
				// A single path makes the gallery list the images in that file's folder and start
				// at this file.
				intent.putExtra(ImageGalleryActivity.INTENT_STRING_FILES_PATH,
						fileInfo.filePath);
				String[] selectFiles = Util.toFilePaths(selectControl
						.getFileInfos());
				intent.putExtra(
						ImageGalleryActivity.INTENT_STRINGARRAY_FILES_SELECTED,
						selectFiles);
				startActivityForResult(intent, REQUEST_IMAGEGALLERY);
			} else {
				handled = false;
			}
			return handled;
		}
	};
}
