/*
 * Full-screen image viewer that can also edit a selection. onCreate builds a SelectControl from
 * the selected-path and max extras. It then fills the gallery either from an explicit path array
 * with a start index, or from the images in the given path's folder, starting at the named file.
 * Tapping an image slides the header in or out. Confirm and the back view both return the current
 * selection with RESULT_OK; with auto-sure set, the confirm button is hidden and the back key also
 * sets that result.
 */
package com.shizhefei.filemanager.ui.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.shizhefei.filemanager.R;
import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.ui.views.fileview.base.IFileOperate;
import com.shizhefei.filemanager.ui.views.fileview.base.SelectControl;
import com.shizhefei.filemanager.ui.views.fileview.datasource.FilesDataSource;
import com.shizhefei.filemanager.ui.views.fileview.imagescan.ImageGalleryView;
import com.shizhefei.filemanager.utils.FileFilterFactory;
import com.shizhefei.filemanager.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览页面
 * 需要传 INTENT_STRING_FILES_PATH 为 要预览的文件名的path
 * 还有 INTENT_STRINGARRAY_FILES_SELECTED 为 选中文件的path
 * 默认 最大选择 数值为 6，可以通过 INTENT_INT_MAX_SELECT 修改
 * 可以设置isAutoSure（自动确定），返回结果放在 RESULT_STRINGARRAY_SELECTED_FILES 中
 */
public class ImageGalleryActivity extends FragmentActivity {
	/**
	 * String FilePath 的string 大图 预览
	 */
	public static final String INTENT_STRING_FILES_PATH = "intent_String_files_path";
	/**
	 * 绑定文件夹图片的list容器(INTENT_STRING_FILES_PATH 为空时使用)
	 */
	public static final String INTENT_STRINGARRAY_FILES = "intent_stringarray_files";
	/**
	 * 已经选择文件 的path
	 */
	public static final String INTENT_STRINGARRAY_FILES_SELECTED = "intent_stringarray_files_selected";
	/**
	 * 最大选个数
	 */
	public static final String INTENT_INT_MAX_SELECT = "intent_int_max_select";
	/**
	 * 是否进入就是选择状态 默认为false
	 */
	public static final String INTENT_BOOLEAN_IS_SELECTSTATE = "intent_boolean_is_selectstate";
	/**
	 * int 当前选择第几个图片
	 */
	public static final String INTENT_INT_CURRENT_INDEX = "intent_int_current_index";
	/**
	 * boolean 是否设置自动确定
	 */
	public static final String INTENT_BOOLEAN_ISAUTOSURE = "intent_boolean_isautosure";

	/**
	 * StringArray 返回的 已经选择文件的 path
	 */
	public static final String RESULT_STRINGARRAY_SELECTED_FILES = "result_StringArray_selected_files";

	private View headLayout;
	private SelectControl selectControl;
	private Button sureButton;
	private ImageGalleryView imageGalleryView;
	private View backView;
	private TextView pageTextView;
	private boolean isSelectSate;// 默认不是选择状态
	private boolean isAutoSure;// 是否设置自动确定
	/**
	 * Confirm and the back view act alike: both set the selection result and close.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == sureButton) {
				setResult();
				finish();
			} else if (v == backView) {
				setResult();
				finish();
			}
		}
	};
	private ImageGalleryView.OnItemChangeListener onItemChangeListener = new ImageGalleryView.OnItemChangeListener() {

		@Override
		public void onItemChange(FileInfo fileInfo, int size, int currentIndex) {
			pageTextView.setText(currentIndex + "/" + size);
		}
	};
	private IFileOperate.OnFileClickListener onFileClickListener = new IFileOperate.OnFileClickListener() {

		@Override
		public boolean onFileClick(FileInfo fileInfo) {
			// Works as a toggle: a gone header slides in, otherwise it slides out and is hidden
			// only when the animation ends, so the exit stays visible.
			if (headLayout.getVisibility() == View.GONE) {
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_file_head_in);
				headLayout.setVisibility(View.VISIBLE);
				headLayout.startAnimation(animation);
			} else {
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_file_head_out);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						headLayout.setVisibility(View.GONE);
					}
				});
				headLayout.startAnimation(animation);
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_file_imagegallery);

		headLayout = findViewById(R.id.viewpagerImage_head_layout);
		pageTextView = (TextView) findViewById(R.id.viewpagerImage_page_textView);
		imageGalleryView = (ImageGalleryView) findViewById(R.id.imageGallery_imageGalleryView);
		sureButton = (Button) findViewById(R.id.viewpagerImage_sure_button);
		backView = findViewById(R.id.viewpagerImage_back_view);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String filePath = bundle.getString(INTENT_STRING_FILES_PATH);
		String[] selectedFiles = bundle.getStringArray(INTENT_STRINGARRAY_FILES_SELECTED);
		isAutoSure = bundle.getBoolean(INTENT_BOOLEAN_ISAUTOSURE);
		// The defaults are six picks, no select state and no auto-sure.
		int maxSelect = bundle.getInt(INTENT_INT_MAX_SELECT, 6);
		isSelectSate = bundle.getBoolean(INTENT_BOOLEAN_IS_SELECTSTATE, false);

		selectControl = new SelectControl();
		selectControl.setMax(maxSelect);
		selectControl.getFileInfos().addAll(Util.toFileInfos(selectedFiles));
		// Select mode is entered only when the caller asks for it.
		if (isSelectSate) {
			selectControl.notifyStartSelect(this);
		}

		imageGalleryView.setSelectControl(selectControl);
		imageGalleryView.setOnItemChangeListener(onItemChangeListener);
		imageGalleryView.setOnFileClickListener(onFileClickListener);

		int currentIndex = 0;
		// With no single path, the caller's array and start index define the list.
		if (TextUtils.isEmpty(filePath)) {
			String[] files = bundle.getStringArray(INTENT_STRINGARRAY_FILES);
			currentIndex = bundle.getInt(INTENT_INT_CURRENT_INDEX);
			List<FileInfo> fileInfos = new ArrayList<FileInfo>(files.length);
			for (int i = 0; i < files.length; i++) {
				fileInfos.add(Util.getFileInfo(files[i]));
			}
			// The label is one-based, so index 0 of 5 files shows 1/5.
			pageTextView.setText(currentIndex + 1 + "/" + fileInfos.size());
			FilesDataSource filesDataSource = new FilesDataSource(fileInfos);
			imageGalleryView.setDataSource(filesDataSource, currentIndex);
		} else {
			// A file path is split into its folder and name, so the folder's images can be listed
			// and the file found among them; a folder path lists from the start.
			String fileName = null;
			File file = new File(filePath);
			if (!file.isDirectory()) {
				fileName = file.getName();
				filePath = file.getParent();
			}

			FileInfo fileInfo = Util.getFileInfo(filePath);
			List<FileInfo> fileInfos = Util.findChildFiles(fileInfo, FileFilterFactory.image, false);
			// Finds the file's position by name; if it is not in the list, the view starts at
			// index 0.
			if (fileName != null) {
				for (int i = 0; i < fileInfos.size(); i++) {
					if (fileName.equals(fileInfos.get(i).fileName)) {
						currentIndex = i;
						break;
					}
				}
			}
			pageTextView.setText(currentIndex + 1 + "/" + fileInfos.size());
			FilesDataSource filesDataSource = new FilesDataSource(fileInfos);
			imageGalleryView.setDataSource(filesDataSource, currentIndex);
		}

		sureButton.setOnClickListener(onClickListener);
		backView.setOnClickListener(onClickListener);

		// Auto-sure hides the button because leaving the screen already sets the result.
		if (isAutoSure) {
			sureButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置返回结果
	 */
	private void setResult() {
		// Overload of Activity.setResult: puts the current selection paths under the result key
		// and reports RESULT_OK without finishing.
		Intent data = new Intent();
		data.putExtra(RESULT_STRINGARRAY_SELECTED_FILES, Util.toFilePaths(selectControl.getFileInfos()));
		setResult(RESULT_OK, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the selection result only in auto-sure mode; otherwise the default
		// handling runs with no result set here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isAutoSure) {
				setResult();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
