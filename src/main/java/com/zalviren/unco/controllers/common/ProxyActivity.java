/*
 * Opens an activity that hosts a single fragment, given by its class. The static starters put the
 * fragment class name, an optional title and optional args into an Intent. onCreate reads them
 * back, shows or hides the title bar, and either reuses the restored fragment or creates and adds
 * a new one. Key presses and activity results are then passed on to that fragment.
 */
package com.zalviren.unco.controllers.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.filemanager.ui.controllers.OnKeyDownHolder;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseActivity;

/**
 * 代理Activity，用来显示任意一个Fragment。
 * 有标题时显示带返回的标题栏，没有标题时不显示（Fragment自己画头部）
 */
public class ProxyActivity extends BaseActivity {
    /**
     * Extra keys that getIntent writes and onCreate reads; both sides must use these same
     * constants.
     */
    private static final String INTENT_STRING_TITLE = "intent_String_title";
    private static final String INTENT_STRING_FRAGMENTCLASS = "intent_String_fragmentClass";
    private static final String INTENT_BUNDLE_ARGS = "intent_Bundle_args";

    /**
     * The hosted fragment. After recreation it is looked up again in the FragmentManager,
     * otherwise onCreate creates it; onKeyDown and onActivityResult both use it.
     */
    private Fragment fragment;

    /**
     * Each shorter overload ends in the four-argument startActivity, passing null for whatever was
     * left out; a null or empty title hides the title bar.
     */
    public static void startActivity(Context context, Class<? extends Fragment> fragmentClass) {
        startActivity(context, fragmentClass, null, null);
    }

    public static void startActivity(Context context, Class<? extends Fragment> fragmentClass, String title) {
        startActivity(context, fragmentClass, title, null);
    }

    public static void startActivity(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        startActivity(context, fragmentClass, null, args);
    }

    public static void startActivity(Context context, Class<? extends Fragment> fragmentClass, String title, Bundle args) {
        context.startActivity(getIntent(context, fragmentClass, title, args));
    }

    /**
     * 调用者多是ApplicationContext或者Receiver的Context，所以加上FLAG_ACTIVITY_NEW_TASK
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClass, String title, Bundle args) {
        Intent intent = new Intent(context, ProxyActivity.class);
        // Only the class name travels in the Intent. onCreate rebuilds the fragment from it with
        // Fragment.instantiate, so the class needs a public no-argument constructor.
        intent.putExtra(INTENT_STRING_FRAGMENTCLASS, fragmentClass.getName());
        intent.putExtra(INTENT_STRING_TITLE, title);
        // Args are optional; when they are absent, getBundleExtra returns null and the fragment
        // gets no arguments.
        if (args != null) {
            intent.putExtra(INTENT_BUNDLE_ARGS, args);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proxy);
        Intent intent = getIntent();
        String title = intent.getStringExtra(INTENT_STRING_TITLE);
        View titleLayout = findViewById(R.id.proxy_title_layout);
        if (TextUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.proxy_title_textView)).setText(title);
            findViewById(R.id.proxy_back_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // On recreation the FragmentManager has already re-added the old fragment to
        // proxy_content_layout; reusing it here keeps a second copy from being added on top.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.proxy_content_layout);
        }
        if (fragment == null) {
            fragment = Fragment.instantiate(this, intent.getStringExtra(INTENT_STRING_FRAGMENTCLASS), intent.getBundleExtra(INTENT_BUNDLE_ARGS));
            getSupportFragmentManager().beginTransaction().add(R.id.proxy_content_layout, fragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees the key first if it implements OnKeyDownHolder. If it returns true the
        // key is consumed; otherwise the activity's default handling, such as back, runs.
        if (fragment instanceof OnKeyDownHolder && ((OnKeyDownHolder) fragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fragment自己发起的请求(高16位不为0)已经由super分发给它了
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
