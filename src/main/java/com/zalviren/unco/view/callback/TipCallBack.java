/*
 * Reports a task's progress with short tips only, and needs no dialog. It shows the loading text
 * when the task starts. When the task ends, it shows the success text, or on failure the Result's
 * message or else the error text. A cancel shows nothing. After that it calls the onPostExecuteTip
 * hook for subclasses.
 */
package com.zalviren.unco.view.callback;

import android.text.TextUtils;

import com.shizhefei.task.Code;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;
import com.zalviren.unco.view.Tip;

public class TipCallBack<DATA> extends BaseCallBack<DATA> {
    private Texts texts;

    public TipCallBack(Texts texts) {
        this.texts = texts;
    }

    @Override
    public void onPreExecute() {
        // Unlike the end-of-task tips, this one is shown without an empty-text check.
        Tip.showShort(texts.loading);
    }

    @Override
    public final void onPostExecuteImp(Code code, Exception exception, ResultData<DATA> success, Result fail) {
        switch (code) {
            case SUCESS:
                if (!TextUtils.isEmpty(texts.success)) {
                    Tip.showShort(texts.success);
                }
                break;
            case FAIL:
            case EXCEPTION:
                // A non-empty message from the server's Result comes before the fixed error text.
                if (fail != null && !TextUtils.isEmpty(fail.message)) {
                    Tip.showShort(fail.message);
                } else {
                    if (!TextUtils.isEmpty(texts.error)) {
                        Tip.showShort(texts.error);
                    }
                }

                break;
            case CANCLE:
                break;
        }
        onPostExecuteTip(code, exception, success, fail);
    }

    /**
     * Hook for subclasses, run after the tip on every outcome; it does nothing by default.
     */
    public void onPostExecuteTip(Code code, Exception exception, ResultData<DATA> success, Result fail) {

    }
}
