/*
 * A LinearLayout holding a three-column FixGridView of chosen image paths, plus an add tile at the
 * end while fewer than maxSelect images are chosen. An init overload must run before any tile is
 * tapped, because it sets maxSelect and creates the SelectImageHelper. The host must forward
 * onActivityResult so picked images reach onImageSelectListener, which replaces the adapter's
 * list. Tapping the add tile opens the helper's dialog, and tapping an image tile removes that
 * image.
 */
package com.zalviren.unco.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shizhefei.mvc.IDataAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.utils.ImageUtils;
import com.zalviren.unco.view.calendar.FixGridView;

import java.util.ArrayList;
import java.util.List;

public class SelectImageView extends LinearLayout {
    private ImagesAdapter imagesAdapter;
    private LayoutInflater inflater;
    /**
     * Stays 0 until an init overload runs, and then getCount() returns 0, so the grid shows no
     * tiles.
     */
    private int maxSelect;
    private SelectImageHelper selectImageHelper;
    private SelectImageHelper.OnImageSelectListener onImageSelectListener = new SelectImageHelper.OnImageSelectListener() {
        @Override
        public void onSelect(List<String> selectImages) {
            // Both result paths of the helper hand over the full list, so the adapter's contents
            // are replaced rather than merged. A null list is ignored.
            if (selectImages != null) {
                imagesAdapter.selectImages.clear();
                imagesAdapter.selectImages.addAll(selectImages);
                imagesAdapter.notifyDataSetChanged();
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelectImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SelectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        FixGridView fixGridView = new FixGridView(getContext());
        fixGridView.setNumColumns(3);
        addView(fixGridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The adapter is created during construction, so getSelectImages and the listener can use
        // it before init is called.
        fixGridView.setAdapter(imagesAdapter = new ImagesAdapter());
        inflater = LayoutInflater.from(getContext());
    }

    /**
     * Must run before any tap on the add tile and before any onActivityResult call, since both use
     * selectImageHelper.
     */
    public void init(Activity activity, int maxSelect) {
        this.maxSelect = maxSelect;
        selectImageHelper = new SelectImageHelper(activity);
        selectImageHelper.setOnImageSelectListener(onImageSelectListener);
    }

    public void init(BaseFragment fragment, int maxSelect) {
        this.maxSelect = maxSelect;
        selectImageHelper = new SelectImageHelper(fragment);
        selectImageHelper.setOnImageSelectListener(onImageSelectListener);
    }

    /**
     * The helper itself checks the request code and result code, so any result can be forwarded
     * here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        selectImageHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the adapter's live list, not a copy: changing it changes the grid's data, which
     * shows only after the next notifyDataSetChanged.
     */
    public List<String> getSelectImages() {
        return imagesAdapter.selectImages;
    }

    public class ImagesAdapter extends BaseAdapter implements IDataAdapter<List<String>> {
        private List<String> selectImages;

        public ImagesAdapter() {
            selectImages = new ArrayList<>();
        }

        @Override
        public void notifyDataChanged(List<String> data, boolean isRefresh) {
            // When isRefresh is true the list is replaced; when it is false, data is appended.
            if (isRefresh) {
                selectImages.clear();
            }
            selectImages.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public List<String> getData() {
            return selectImages;
        }

        @Override
        public int getCount() {
            // Adds one slot for the add tile, capped at maxSelect. With maxSelect 3, one image
            // gives 2 slots, while two or three images both give 3 slots.
            int size = selectImages.size() + 1;
            if (size > maxSelect) {
                size = maxSelect;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_select_image, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.item_select_image_imageView);
            ImageView delete = (ImageView) convertView.findViewById(R.id.item_select_delete_imageView);
            // The last slot is the add tile unless the list is already full. With maxSelect 3, two
            // images make position 2 the add tile, while three images make position 2 the third
            // image.
            if (position == getCount() - 1 && selectImages.size() != maxSelect) {
                delete.setVisibility(GONE);
                ImageUtils.cancle(imageView);
                imageView.setImageResource(R.drawable.btn_add_image);
                // Click listeners are set on every bind because a reused convertView may have
                // served the other kind of slot.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the adapter's own list, which the helper copies before any camera
                        // photo is appended.
                        selectImageHelper.select("选择图片", selectImages, maxSelect
                        );
                    }
                });
            } else {
                delete.setVisibility(VISIBLE);
                ImageUtils.display(imageView, "file://" + selectImages.get(position));
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the item at the position captured at bind time.
                        // notifyDataSetChanged then rebinds the tiles, so each listener gets its
                        // new index.
                        selectImages.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
    }

}
