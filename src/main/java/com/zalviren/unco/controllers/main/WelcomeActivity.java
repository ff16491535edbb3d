/*
 * Shows a splash screen and, after a one-second delay, sends the user onward based on UserManager.
 * A logged-in user who has selected a mode goes to MainActivity. A logged-in user without a mode
 * goes to ModeActivity, which is told to continue to MainActivity. A user who is not logged in
 * gets a LoginFragment in the welcome container. After recreation from saved state the delay and
 * animation are skipped. Key presses are offered to the login fragment first.
 */
package com.zalviren.unco.controllers.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseActivity;
import com.zalviren.unco.controllers.user.LoginFragment;
import com.zalviren.unco.controllers.user.mode.ModeActivity;
import com.zalviren.unco.modle.UserManager;

public class WelcomeActivity extends BaseActivity {

    /**
     * Created on the thread that builds the activity and used only for the delayed show. Its
     * pending callbacks are cleared in onDestroy so show never runs after the activity is gone.
     */
    private Handler handler = new Handler();

    private LoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarVisiable(false);
        setContentView(R.layout.activity_welcome);

        // The flag is always written in onSaveInstanceState, so any recreation from saved state
        // routes here and shows the result immediately without animation.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isShowFragment")) {
            show(false);
        } else {
            // 延迟展示Fragment
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    show(true);
                }
            }, 1000L);
        }
    }

    /**
     * animal chooses between the animated and the plain fragment transaction. The login branch
     * stores the new fragment so key events can reach it.
     */
    private void show(boolean animal) {
        if (UserManager.isLogin()) {
            if (UserManager.hasSelectMode()) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), ModeActivity.class);
                intent.putExtra(ModeActivity.INTENT_INT_OUT_TYPE, ModeActivity.OUT_TYPE_MAINACTIVITY);
                startActivity(intent);
                finish();
            }
        } else {
            if (animal) {
                // commitAllowingStateLoss is used because the delayed runnable can fire after
                // state has been saved, when a plain commit would throw.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_show, R.anim.fragment_hide).replace(R.id.welcome_fragment, loginFragment = new LoginFragment()).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.welcome_fragment, loginFragment = new LoginFragment()).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // loginFragment stays null until the login branch of show runs. Until then, every key goes
        // straight to the superclass.
        if (loginFragment != null && loginFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isShowFragment", true);
    }
}
