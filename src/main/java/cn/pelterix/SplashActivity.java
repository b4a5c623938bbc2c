/*
 * Splash screen that makes the status bar transparent and full screen, then shows its layout for
 * two seconds and moves on to MainActivity with a fade. The delay comes from an ObjectAnimator.
 * Its end listener starts MainActivity and finishes this one. The animator is paused in onStop and
 * resumed in onStart, so the timer only runs while the activity is visible. onDestroy removes its
 * listeners and cancels it, so a destroyed splash never opens MainActivity.
 */
package cn.pelterix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xutil.app.ActivityUtils;

public class SplashActivity extends AppCompatActivity {

    public static final String TAG = "SplashActivity";

    private RelativeLayout mSplashLayout;

    private ObjectAnimator alphaAnimIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the status-bar settings are in place
        // before the layout is inflated.
        initStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashLayout = findViewById(R.id.splash_layout);
        startAnim();
    }

    /**
     * 透明安卓状态栏
     */
    private void initStatusBar() {
        // On devices matched by isStrangePhone, fullScreen is applied before translucent; all
        // other devices get the reverse order.
        if (isStrangePhone()) {
            StatusBarUtils.fullScreen(this);
            StatusBarUtils.translucent(this, Color.TRANSPARENT);
        } else {
            StatusBarUtils.translucent(this, Color.TRANSPARENT);
            StatusBarUtils.fullScreen(this);
        }
    }

    private void startAnim() {
        //alpha透明度
        alphaAnimIn = ObjectAnimator.ofFloat(mSplashLayout, "alpha", 1, 1);
        alphaAnimIn.setDuration(2000);
        alphaAnimIn.start();
        // Attaching the listener after start still catches the end, because the end arrives on a
        // later frame.
        alphaAnimIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                splashFinished();
            }
        });
    }

    private void splashFinished() {
        ActivityUtils.startActivity(MainActivity.class);
        finish();
        // Called right after startActivity and finish, so the fade animations replace the default
        // transition between the two screens.
        overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check covers the field that onDestroy clears. On the first onStart the animator
        // is running, not paused, so resume does nothing.
        if (alphaAnimIn != null) {
            alphaAnimIn.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paused, not cancelled: a cancel ends the animator and would open MainActivity anyway.
        if (alphaAnimIn != null) {
            alphaAnimIn.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before the cancel and the field cleared so nothing fires after
        // destroy and the animator no longer references this activity.
        if (alphaAnimIn != null) {
            alphaAnimIn.removeAllListeners();
            alphaAnimIn.cancel();
            alphaAnimIn = null;
        }
    }

    /**
     * True only for a fixed list of device codes, some of which must also match a manufacturer;
     * every comparison ignores case.
     */
    protected boolean isStrangePhone() {
        return "mx5".equalsIgnoreCase(android.os.Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(android.os.Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(android.os.Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(android.os.Build.DEVICE)
                || "hermes".equalsIgnoreCase(android.os.Build.DEVICE)
                || ("V4".equalsIgnoreCase(android.os.Build.DEVICE) && "Meitu".equalsIgnoreCase(android.os.Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(android.os.Build.DEVICE) && "Meizu".equalsIgnoreCase(android.os.Build.MANUFACTURER))
                || ("PD1803".equalsIgnoreCase(android.os.Build.DEVICE) && "vivo".equalsIgnoreCase(android.os.Build.MANUFACTURER));
    }
}
