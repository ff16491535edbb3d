/*
 * Runs a background task behind a loading dialog and shows short tips when it ends. It has two
 * modes, chosen by the constructor. In inside mode it builds its own loading dialog, shows it on
 * start and dismisses it on every outcome. In outside mode it takes a BottomDialog and swaps that
 * dialog's switch view for a LoadView. On failure it restores that view and leaves the dialog
 * open. Start, progress and finish events also go to an optional wrapped callback, and then to the
 * onPostExecuteDialog hook.
 */
package com.zalviren.unco.view.callback;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.task.Callback;
import com.shizhefei.task.Code;
import com.zalviren.unco.controllers.base.BottomDialog;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;
import com.zalviren.unco.view.DialogFactory;
import com.zalviren.unco.view.Tip;
import com.zalviren.unco.view.load.LoadView;

public class DialogCallBack<DATA> extends BaseCallBack<DATA> {
    private Dialog dialog;
    /**
     * Only the BottomDialog constructor sets this, so in inside mode every forwarding step is
     * skipped.
     */
    private Callback<ResultData<DATA>, Result> callback;
    private Texts texts;
    private LoadView loadView;
    /**
     * Chooses how the dialog is handled: inside mode shows and dismisses the built dialog, while
     * TYPE_OUTSIDE_DILOAG leaves showing it to the caller.
     */
    private static final int TYPE_INSIDE_DIALOG = 1, TYPE_OUTSIDE_DILOAG = 2;
    private int type = TYPE_INSIDE_DIALOG;

    public DialogCallBack(BottomDialog dialog, Callback<ResultData<DATA>, Result> callback, Texts texts) {
        this.callback = callback;
        this.texts = texts;
        this.type = TYPE_OUTSIDE_DILOAG;
        View view = dialog.getSwitchView();
        ViewGroup.LayoutParams preLayoutParams = view.getLayoutParams();
        // New params copy the old width and height, so the view's own params are not changed.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(preLayoutParams.width, preLayoutParams.height);
        // Once the view has been laid out, its measured height is used instead, so a view measured
        // at 240 px with WRAP_CONTENT gets a loading view 240 px tall.
        if (view.getHeight() > 0) {
            layoutParams.height = view.getHeight();
        }
        loadView = new LoadView(layoutParams);
        loadView.init(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.dialog = dialog;
    }

    public DialogCallBack(Activity activity, Texts texts) {
        this(activity, texts, false);
    }

    public DialogCallBack(Activity activity, Texts texts, boolean canceledOnTouchOutside) {
        // The dialog is built once here, with the loading text, and show() in onPreExecute reuses
        // it.
        dialog = DialogFactory.madLoad(activity, texts.loading);
        // This value holds only until onPreExecute sets it to false; onPostExecuteImp then sets it
        // to true.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.texts = texts;
        this.type = TYPE_INSIDE_DIALOG;
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
        if (loadView != null) {
            loadView.showLoading(texts.loading);
        }
        if (type == TYPE_INSIDE_DIALOG) {
            dialog.show();
        }
        // While the task runs, a touch outside cannot close the dialog.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onProgressUpdate(int percent, long current, long total, Object exraData) {
        if (callback != null) {
            callback.onProgressUpdate(percent, current, total, exraData);
        }
    }

    @Override
    public final void onPostExecuteImp(Code code, Exception exception, ResultData<DATA> success, Result fail) {
        dialog.setCanceledOnTouchOutside(true);
        switch (code) {
            case SUCESS:
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (!TextUtils.isEmpty(texts.success)) {
                    Tip.showShort(texts.success);
                }
                break;
            case FAIL:
            case EXCEPTION:
                // In outside mode the bottom dialog stays open, and restore() puts its switch view
                // back in place of the loading view.
                if (type == TYPE_INSIDE_DIALOG) {
                    dialog.dismiss();
                }
                if (loadView != null) {
                    loadView.restore();
                }
                // A non-empty message from the Result comes before the fixed error text, and
                // nothing is shown if both are empty.
                if (fail != null && !TextUtils.isEmpty(fail.message)) {
                    Tip.showShort(fail.message);
                } else {
                    if (!TextUtils.isEmpty(texts.error)) {
                        Tip.showShort(texts.error);
                    }
                }
                break;
            case CANCLE:
            default:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
        // The wrapped callback is called after the dialog and tips are handled, then the subclass
        // hook.
        if (callback != null) {
            callback.onPostExecute(code, exception, success, fail);
        }
        onPostExecuteDialog(code, exception, success, fail);
    }

    /**
     * Hook for subclasses, called last on every outcome; it does nothing by default.
     */
    public void onPostExecuteDialog(Code code, Exception exception, ResultData<DATA> success, Result fail) {
    }

}
