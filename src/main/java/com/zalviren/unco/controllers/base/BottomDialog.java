/*
 * Dialog with a title, a content area, a switch view and cancel/confirm buttons taken from one
 * fixed layout. The constructor binds those views and routes both button clicks through one
 * listener. That listener calls whichever OnClickDialogListener the setNegativeButton or
 * setPositiveButton call last stored. Callers add their own content through setView and retitle
 * through the overridden setTitle methods.
 */
package com.zalviren.unco.controllers.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalviren.unco.R;

public class BottomDialog extends BaseDialog {
    private TextView titleTextView;
    private Button sureButton;
    private Button cancleButton;
    private ViewGroup contentLayout;
    private View switchView;

    private OnClickDialogListener cancleOnClickListener;
    private OnClickDialogListener sureOnClickListener;

    /**
     * Never dismisses the dialog itself, so each callback must close the dialog if it needs to. A
     * button with no listener set does nothing when clicked.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == cancleButton) {
                if (cancleOnClickListener != null) {
                    cancleOnClickListener.onClick(BottomDialog.this);
                }
            } else if (v == sureButton) {
                if (sureOnClickListener != null) {
                    sureOnClickListener.onClick(BottomDialog.this);
                }
            }
        }
    };

    /**
     * setContentView must run before the findViewById calls, since before it the lookups have no
     * layout to search.
     */
    public BottomDialog(Activity context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.view_bottomdialog);
        titleTextView = (TextView) findViewById(R.id.view_bottomdialg_title_textView);
        sureButton = (Button) findViewById(R.id.view_bottomdialg_sure_button);
        cancleButton = (Button) findViewById(R.id.view_bottomdialg_cancle_button);
        contentLayout = (ViewGroup) findViewById(R.id.view_bottomdialg_content_layout);
        switchView = findViewById(R.id.view_bottomdialg_switch_view);
        cancleButton.setOnClickListener(onClickListener);
        sureButton.setOnClickListener(onClickListener);
    }

    /**
     * Exposes the layout's switch view so callers can show, hide or wire it themselves.
     */
    public View getSwitchView() {
        return switchView;
    }

    /**
     * Appends rather than replaces, so repeated calls stack views in the content area.
     */
    public void setView(View contentView) {
        contentLayout.addView(contentView);
    }

    /**
     * Inflates with contentLayout as parent only to get its layout params, then adds the view
     * itself and returns it so callers can bind its children.
     */
    public View setView(int layoutId) {
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, contentLayout, false);
        contentLayout.addView(contentView);
        return contentView;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the layout's own title view instead of the window title.
        titleTextView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleTextView.setText(titleId);
    }


    /**
     * Each call replaces the stored listener, so only the last one set is called; passing null
     * makes the button do nothing.
     */
    public void setNegativeButton(int textId, OnClickDialogListener onClickDialogListener) {
        cancleButton.setText(textId);
        cancleOnClickListener = onClickDialogListener;
    }

    public void setNegativeButton(CharSequence text, OnClickDialogListener onClickDialogListener) {
        cancleButton.setText(text);
        cancleOnClickListener = onClickDialogListener;
    }

    public void setPositiveButton(int textId, OnClickDialogListener onClickDialogListener) {
        sureButton.setText(textId);
        sureOnClickListener = onClickDialogListener;
    }

    public void setPositiveButton(CharSequence text, OnClickDialogListener onClickDialogListener) {
        sureButton.setText(text);
        sureOnClickListener = onClickDialogListener;
    }

    /**
     * Receives the dialog rather than the clicked view, so one callback can dismiss or inspect it.
     */
    public interface OnClickDialogListener {
        public void onClick(BottomDialog dialog);
    }

}
