/*
 * Popup offering a poo or pee choice. Each choice opens RecordFragment through ProxyActivity with
 * the matching supplement record type plus the current user's mode and gender, then closes the
 * popup.
 */
package com.zalviren.unco.controllers.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BasePopWindow;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.record.RecordFragment;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.etries.UserData;

public class RecordPopWindow extends BasePopWindow {

    private View peeView;
    private View pooView;

    public RecordPopWindow(LayoutInflater inflater) {
        super(inflater);

        setContentView(R.layout.pop_recordgo);

        pooView = findViewById(R.id.pop_recordgo_poo_view);
        peeView = findViewById(R.id.pop_recordgo_pee_view);
        pooView.setOnClickListener(onClickListener);
        peeView.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mode and gender are put in the shared bundle before branching, since both choices
            // need them.
            UserData userData = UserManager.getUserData();
            Bundle bundle = new Bundle();
            bundle.putString(RecordFragment.INTENT_STRING_MODE, userData.mode);
            bundle.putString(RecordFragment.INTENT_STRING_GENDER, userData.gender);

            if (v == peeView) {
                // Pee passes RECORDTYPE_SUPPLEMENT_PEE and poo RECORDTYPE_SUPPLEMENT_POO, matching
                // the back-fill dialog in HomeFragment.
                bundle.putInt(RecordFragment.INTENT_INT_RECORDTYPE, RecordFragment.RECORDTYPE_SUPPLEMENT_PEE);
                ProxyActivity.startActivity(getApplicationContext(), RecordFragment.class, bundle);
            } else if (v == pooView) {
                bundle.putInt(RecordFragment.INTENT_INT_RECORDTYPE, RecordFragment.RECORDTYPE_SUPPLEMENT_POO);
                ProxyActivity.startActivity(getApplicationContext(), RecordFragment.class, bundle);
            }

            // Runs after either choice, so the popup closes once RecordFragment has been started.
            dismiss();
        }
    };

}
