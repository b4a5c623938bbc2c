/*
 * Robolectric tests of app start: the splash's delayed hand-off to MainActivity and how leaving
 * the splash changes it, MainActivity's web view and bridge client, the double back press to exit,
 * and the privacy consent dialog with its stored answer and links. Time moves only when the main
 * looper is idled, so delayed posts run at once in test time.
 */
package cn.pelterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The splash, the main screen and the privacy consent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainAfter2000msAndFinishes() {
        // Under Robolectric's paused looper the clock stands still until idled, so the difference
        // below counts only idled time.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        // Advances 100 ms at a time until the splash starts an activity; a 2000 ms delay shows up
        // after the 20th step, when the clock reads start + 2000.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftWithHomeWaitsAndLeftWithBackOpensNothing() {
        ActivityController<SplashActivity> home = Robolectric.buildActivity(SplashActivity.class).create().start();
        // Stopped, as after Home; 3000 ms then pass, more than the delay, and nothing is started.
        home.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        home.restart().resume();
        // 2100 ms after resuming, a little over the delay, MainActivity is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(MainActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

        ActivityController<SplashActivity> back = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        back.get().onBackPressed();
        // Back followed by the full teardown: even 3000 ms later no activity has been started.
        back.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(back.get()).getNextStartedActivity());
    }

    @Test
    public void mainLoadsHomePageThroughTheBridgeClient() {
        MainActivity main = Pages.main();
        WebView web = Pages.web(main);
        assertEquals("https://m.shop.example", web.getUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith("PELTERIX/1.0_1"));
        // The client consumes jsbridge URLs even when no handler of that name exists, and returns
        // false for https pages so they load in the web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://call?handler=none&id=js1"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.shop.example/a"));
    }

    @Test
    public void backAtFirstPageExitsOnlyOnSecondPress() {
        MainActivity main = Pages.main();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void privacyDialogShowsUntilAgreed() {
        // Robolectric starts each test with empty preferences, so consent has not been given and
        // setup, which runs create through resume, shows the dialog.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(dialog.isShowing());
        // Consent is stored through SettingSPUtils, which is why the second launch below shows no
        // dialog.
        assertTrue(SettingSPUtils.getInstance().isAgreePrivacy());
        first.pause().stop().destroy();

        // Clearing the remembered latest dialog means a null after the second setup proves no new
        // dialog was shown.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyCancelExitsAndLinksOpenWebActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.tv_privacy);
        Spanned spanned = (Spanned) text.getText();
        // The consent text holds two clickable spans, the agreement first and the privacy policy
        // second, each opening WebActivity with its URL in the WEB_URL extra.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] urls = {"https://m.market.example/app/agreement", "https://m.market.example/app/privacy"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra(WebActivity.WEB_URL));
        }

        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        assertFalse(SettingSPUtils.getInstance().isAgreePrivacy());
    }
}
