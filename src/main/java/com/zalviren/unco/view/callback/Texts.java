/*
 * Holds the three messages (loading, success, error) that the callbacks in this package read
 * directly through package-private fields. The factory methods either read them from string
 * resources or take them as given. The loading-only forms leave success and error null, and the
 * callbacks check those with TextUtils.isEmpty, so no tip is shown for them.
 */
package com.zalviren.unco.view.callback;

import android.content.Context;
import android.content.res.Resources;

import com.zalviren.unco.R;

public class Texts {

    CharSequence loading;
    CharSequence success;
    CharSequence error;

    /**
     * Only the static factories create instances.
     */
    private Texts() {
    }

    public static Texts made(Context context, int loading, int success, int error) {
        Texts texts = new Texts();
        Resources resources = context.getResources();
        texts.loading = resources.getString(loading);
        texts.success = resources.getString(success);
        texts.error = resources.getString(error);
        return texts;
    }

    public static Texts made(Context context, CharSequence loading, CharSequence success, CharSequence error) {
        Texts texts = new Texts();
        texts.loading = loading;
        texts.success = success;
        texts.error = error;
        return texts;
    }

    /**
     * Success and error stay null here, so only the loading text is ever shown.
     */
    public static Texts made(Context context, CharSequence loading) {
        Texts texts = new Texts();
        texts.loading = loading;
        return texts;
    }

    public static Texts made(Context context, int loading) {
        Texts texts = new Texts();
        Resources resources = context.getResources();
        texts.loading = resources.getString(loading);
        return texts;
    }

    /**
     * Preset texts for submit-style operations, read from the hint_op_* string resources.
     */
    public static Texts madeSubmit(Context context) {
        return made(context, R.string.hint_op_ing, R.string.hint_op_success, R.string.hint_op_fail);
    }
    /**
     * Preset texts for loading data, read from the hint_load_* string resources.
     */
    public static Texts madeLoad(Context context) {
        return made(context, R.string.hint_load_ing, R.string.hint_load_success, R.string.hint_load_fail);
    }
}
