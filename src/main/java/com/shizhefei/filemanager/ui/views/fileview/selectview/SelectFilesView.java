/*
 * Shows the current file selection as a horizontal strip above a button that reads count/max, for
 * example "3/9" when three files are chosen and nine are allowed. It owns one SelectControl for
 * its whole life, hands it to SelectFilesAdapter, and listens to its change events only while
 * attached to a window. Changes raised by the adapter itself update just the button. Changes from
 * any other sender also refresh the strip and scroll to its last file.
 */
package com.shizhefei.filemanager.ui.views.fileview.selectview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.shizhefei.filemanager.R;
import com.shizhefei.filemanager.ui.views.fileview.base.OnFileSelectChangeListener;
import com.shizhefei.filemanager.ui.views.fileview.base.OnItemClickListener;
import com.shizhefei.filemanager.ui.views.fileview.base.SelectControl;

public class SelectFilesView extends LinearLayout {
    private RecyclerView recyclerView;
    private Button sureButton;
    /**
     * Created once and never replaced, so the adapter built in init always points at the same
     * object; setSelectControl copies into it instead.
     */
    private SelectControl selectControl = new SelectControl();
    private SelectFilesAdapter selectFilesAdapter;
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public boolean onItemClick(View view, int position) {
            return false;
        }
    };
    private OnFileSelectChangeListener onFileSelectChangeListener = new OnFileSelectChangeListener() {

        @Override
        public void onStartSelect(Object sender, SelectControl selectControl) {
            selectFilesAdapter.notifyDataSetChanged();
            sureButton.setText(selectControl.getFileInfos().size() + "/" + selectControl.getMax());
        }

        @Override
        public void onSelectChange(Object sender, SelectControl selectControl) {
            // The adapter has already animated its own removal with notifyItemRemoved, so a full
            // refresh here is needed only for changes that come from elsewhere.
            if (sender != selectFilesAdapter) {
                selectFilesAdapter.notifyDataSetChanged();
                // Scrolls to the last index so that a newly added file comes into view.
                recyclerView.getLayoutManager().scrollToPosition(selectFilesAdapter.getItemCount() - 1);
            }
            sureButton.setText(selectControl.getFileInfos().size() + "/" + selectControl.getMax());
        }

        @Override
        public void onEndSelect(Object sender, SelectControl selectControl) {

        }

    };

    public SelectFilesView(Context context) {
        super(context);
        init();
    }

    public SelectFilesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SelectFilesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelectFilesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_file_selectfile, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.selectFiles_recyclerView);
        sureButton = (Button) findViewById(R.id.selectFiles_sure_button);
        if (recyclerView != null) {
            // A single-span horizontal GridLayoutManager lays the items out in one row that
            // scrolls sideways.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(selectFilesAdapter = new SelectFilesAdapter(getContext(), selectControl, onItemClickListener));
            sureButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the window lifecycle, so a detached view stops receiving selection
        // events.
        selectControl.registOnFileSelectChangeListener(onFileSelectChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        selectControl.unregistOnFileSelectChangeListener(onFileSelectChangeListener);
    }

    public void setSelectControl(SelectControl selectControl) {
        // Unregistering around copyFrom keeps this view from getting events while its control is
        // overwritten; the strip is then refreshed by hand, and the button text changes only at
        // the next event.
        this.selectControl.unregistOnFileSelectChangeListener(onFileSelectChangeListener);
        this.selectControl.copyFrom(selectControl);
        this.selectControl.registOnFileSelectChangeListener(onFileSelectChangeListener);
        selectFilesAdapter.notifyDataSetChanged();
    }
}
