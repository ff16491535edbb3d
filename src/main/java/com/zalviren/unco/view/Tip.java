/*
 * Shows toasts through the application context from AppContext.getInstance(), so callers need no
 * Activity. showFail chooses one long message from an exception, a Result or a default text.
 */
package com.zalviren.unco.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalviren.unco.modle.AppContext;
import com.zalviren.unco.utils.http.Result;

public class Tip {

    public static void showShort(CharSequence text) {
        Context context = AppContext.getInstance();
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        Context context = AppContext.getInstance();
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence text) {
        Context context = AppContext.getInstance();
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showFail(Exception exception, Result fail, String defaultText) {
        Context context = AppContext.getInstance();
        // Any exception shows the fixed network-failure text. Otherwise a non-empty fail.message
        // is shown, and otherwise defaultText. For example, a null exception with a Result whose
        // message is empty shows defaultText.
        if (exception != null) {
            //网络异常
            Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
        } else if (fail != null && !TextUtils.isEmpty(fail.message)) {
            Toast.makeText(context, fail.message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, defaultText, Toast.LENGTH_LONG).show();
        }
    }
}
