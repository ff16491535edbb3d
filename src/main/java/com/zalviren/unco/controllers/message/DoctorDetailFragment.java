/*
 * Shows the static fragment_doctordetail layout. DoctorListFragment opens this screen through
 * ProxyActivity when a doctor row is tapped.
 */
package com.zalviren.unco.controllers.message;

import android.os.Bundle;

import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseFragment;

public class DoctorDetailFragment extends BaseFragment {
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_doctordetail);
    }
}
