/*
 * Records each activity with the LifeApplication from onCreate until onDestroy, so the application
 * can finish all live screens at once. The application must be declared as a LifeApplication, or
 * both casts throw.
 */
package com.zalviren.unco.controllers.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 为每个Activity声明的生命周期，可加入统一的管理
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LifeActivity extends AppCompatActivity {
    /**
     * Registers after super.onCreate, so the activity is tracked only once its base creation has
     * run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifeApplication application = (LifeApplication) getApplication();
        application.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifeApplication application = (LifeApplication) getApplication();
        application.removeActivity(this);
    }
}
