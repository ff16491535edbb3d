/*
 * Lets an Activity or BaseFragment add images from ImageChoseActivity or from the camera. select()
 * copies the caller's list, shows a two-item dialog and launches the chosen screen through an
 * IStartActivity, so the same code serves both hosts. The host must forward onActivityResult here,
 * and RESULT_OK replies become a full list passed to OnImageSelectListener. The gallery reply
 * replaces the selection, while a camera reply appends the new photo to the copy made in select().
 */
package com.zalviren.unco.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;

import com.shizhefei.filemanager.ui.controllers.ImageChoseActivity;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.modle.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SelectImageHelper {

    //请求码
    private static final int IMAGE_CHOSE_REQUESTCODE = 556;
    private static final int PHOTO_GRAPH_REQUESTCODE = 557;
    /**
     * The application context is used only to build the picker Intent. The dialog takes its window
     * from startActivity.getActivity() instead.
     */
    private Context context;
    /**
     * Copy taken in select(). The camera result appends to this copy, so the list the caller
     * passed in is never modified here.
     */
    private List<String> mSelectImages;
    /**
     * Path of the file the camera was told to write. It is set just before launching the camera
     * and read back for PHOTO_GRAPH_REQUESTCODE.
     */
    private String picturePath;
    private OnImageSelectListener onImageSelectListener;
    private IStartActivity startActivity;

    public SelectImageHelper(Activity activity) {
        startActivity = new ActivityStartActivity(activity);
        context = activity.getApplicationContext();
    }

    public SelectImageHelper(BaseFragment fragment) {
        startActivity = new FragmentStartActivity(fragment);
        context = fragment.getApplicationContext();
    }

    public void select(String title, List<String> selectImages, final int maxSelect) {
        mSelectImages = new ArrayList<>(selectImages);
        new AlertDialog.Builder(startActivity.getActivity())
                .setTitle(title)
                .setItems(new String[]{"相册添加", "拍照添加"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(context, ImageChoseActivity.class);
                                // The picker receives the maximum count, the accepted extensions
                                // and the paths already chosen. Its reply returns the whole list
                                // under RESULT_STRINGARRAY_SELECTED_FILES.
                                intent.putExtra(ImageChoseActivity.INTENT_INT_MAX_SELECT, maxSelect);
                                String[] acceptFiles = {".jpg", ".png", ".jpeg"};
                                intent.putExtra(ImageChoseActivity.INTENT_STRINGARRAY_ACCEPT_FILE_ENDNAMES,
                                        acceptFiles);
                                intent.putExtra(ImageChoseActivity.INTENT_STRINGARRAY_FILES_SELECTED,
                                        mSelectImages.toArray(new String[mSelectImages.size()]));
                                startActivity.startActivityForResult(intent, IMAGE_CHOSE_REQUESTCODE);
                                break;
                            case 1:
                                Intent cameraIntent = new Intent();
                                cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // 获取图片目录
                                String path = AppContext.FILE_IMAGES_DIR;
                                File file = new File(path);
                                // The camera writes into FILE_IMAGES_DIR, so the folder is created
                                // here if it is missing.
                                if (!file.exists()) {
                                    file.mkdirs();// 创建文件夹
                                }
                                // 指定调用相机拍照后照片的储存路径
                                //TODO 可能会导致拍照文件太多
                                File imgFile = new File(AppContext.FILE_IMAGES_DIR, DateFormat.format("kkmmss", new Date())
                                        .toString() + ".jpg");
                                // The file name uses DateFormat "kkmmss", where kk is the 1–24
                                // hour, so a photo taken at 14:05:09 becomes 140509.jpg. The path
                                // is kept so onActivityResult can add it once the camera returns.
                                picturePath = imgFile.getPath();
                                Uri uri = Uri.fromFile(imgFile);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivity.startActivityForResult(cameraIntent, PHOTO_GRAPH_REQUESTCODE);
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled picker or camera, is ignored, and the
     * listener keeps its previous list.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request codes other than these two pass through untouched, so a host can forward
            // every result it gets.
            switch (requestCode) {

                case IMAGE_CHOSE_REQUESTCODE:
                    if (data != null) {
                        // The picker's array is handed on as the new full selection; mSelectImages
                        // is not updated from it.
                        String[] paths = data.getStringArrayExtra(ImageChoseActivity.RESULT_STRINGARRAY_SELECTED_FILES);
                        this.onImageSelectListener.onSelect(Arrays.asList(paths));
                    }
                    break;
                case PHOTO_GRAPH_REQUESTCODE:
                    if (picturePath != null) {
                        // The new photo is appended to the copy from select(), so the listener
                        // receives the earlier selection plus this file. For example, [a, b]
                        // becomes [a, b, photo].
                        mSelectImages.add(picturePath);
                        this.onImageSelectListener.onSelect(mSelectImages);
                    }
                    break;
            }
        }
    }

    public OnImageSelectListener getOnImageSelectListener() {
        return onImageSelectListener;
    }

    public void setOnImageSelectListener(OnImageSelectListener onImageSelectListener) {
        this.onImageSelectListener = onImageSelectListener;
    }

    /**
     * Receives the full list after each accepted result, not only the newly added paths.
     */
    public interface OnImageSelectListener {
        void onSelect(List<String> selectImages);
    }

    private class ActivityStartActivity implements IStartActivity {
        private Activity activity;

        public ActivityStartActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }

    /**
     * Sends launches through the fragment's startActivityForResult, and takes the dialog's window
     * from fragment.getActivity().
     */
    private class FragmentStartActivity implements IStartActivity {
        private BaseFragment fragment;

        public FragmentStartActivity(BaseFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            fragment.startActivityForResult(intent, requestCode);
        }

        @Override
        public Activity getActivity() {
            return fragment.getActivity();
        }
    }

    /**
     * Lets the helper launch screens and build its dialog without knowing whether the host is an
     * Activity or a BaseFragment.
     */
    private interface IStartActivity {
        void startActivityForResult(Intent intent, int requestCode);

        Activity getActivity();
    }
}
