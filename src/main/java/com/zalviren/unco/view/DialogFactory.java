/*
 * Builds an AlertDialog without showing it; showing it is left to the caller. Its content is the
 * load_ing layout with loadText placed in load_ing_textView. The dialog is created first so that
 * its own LayoutInflater inflates the view.
 */
package com.zalviren.unco.view;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zalviren.unco.R;

public class DialogFactory {
    public static AlertDialog madLoad(Activity activity, CharSequence loadText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog alertDialog = builder.create();
        View view = alertDialog.getLayoutInflater().inflate(R.layout.load_ing, null);
        alertDialog.setView(view);
        TextView textView = (TextView) view.findViewById(R.id.load_ing_textView);
        textView.setText(loadText);
        return alertDialog;
    }
}
