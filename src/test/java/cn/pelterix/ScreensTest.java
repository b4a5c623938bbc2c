/*
 * Robolectric tests of WebActivity and the screens around it: loading its URL, the title from the
 * chrome client, back handling, the toolbar's popup menu, WeChat's pay result screen and the
 * bottom bar's behavior. open and tapMenu are shared with the other test classes. tapMenu reads
 * the private mPopupMenu field by reflection after clicking the more button. payResult builds its
 * intent through the WeChat SDK's own send path, so the pay entry activity receives the bundle
 * layout the SDK writes.
 */
package cn.pelterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.pelterix.behavior.BottomNavigationViewBehavior;
import cn.pelterix.wxapi.WXPayEntryActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The web page screen, its toolbar menu, WeChat's pay result, the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static WebActivity open(String url) {
        // The URL travels in the WEB_URL extra, which the activity loads during setup.
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra(WebActivity.WEB_URL, url)).setup().get();
    }

    /** Opens the toolbar's popup menu and taps the item. */
    static void tapMenu(WebActivity activity, int item) throws Exception {
        // The more button is clicked first, then the item's action runs as a tap on it would.
        activity.findViewById(R.id.btn_more).performClick();
        Field field = WebActivity.class.getDeclaredField("mPopupMenu");
        field.setAccessible(true);
        ((PopupMenu) field.get(activity)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void webActivityLoadsItsUrlShowsTheTitleAndGoesBackFirst() {
        WebActivity activity = open("https://m.shop.example/item/1");
        WebView web = Pages.web(activity);
        assertEquals("https://m.shop.example/item/1", web.getUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Item 1");
        assertEquals("Item 1", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        // Two history entries make canGoBack true, so back goes back once and keeps the activity;
        // the toolbar's back button finishes it regardless.
        shadowOf(web).pushEntryToHistory("https://m.shop.example/item/0");
        shadowOf(web).pushEntryToHistory("https://m.shop.example/item/1");
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuRefreshesCopiesAndOpensTheBrowser() throws Exception {
        WebActivity activity = open("https://m.shop.example/item/2");
        // Each item is checked by its visible effect: a reload, then the clipboard and a toast,
        // then a VIEW intent with the page URL.
        tapMenu(activity, R.id.menu_refresh);
        assertEquals(1, shadowOf(Pages.web(activity)).getReloadInvocations());

        tapMenu(activity, R.id.menu_copy);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("https://m.shop.example/item/2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("当前链接已复制", ShadowToast.getTextOfLatestToast());

        tapMenu(activity, R.id.menu_default_browser);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://m.shop.example/item/2", view.getDataString());
    }

    @Test
    public void browserRefusesAFileUrlWithAToast() throws Exception {
        // A file: URL can't be handed to a browser, so a toast naming the URL appears and no
        // activity starts.
        WebActivity activity = open("file:///android_asset/help.html");
        tapMenu(activity, R.id.menu_default_browser);
        assertEquals("file:///android_asset/help.html 该链接无法使用浏览器打开。", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** The intent WeChat sends back after a payment: the SDK's own channel, with WeChat's token key. */
    static WXPayEntryActivity payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addressed to this app's package and WXPayEntryActivity, so send produces the intent that
        // screen receives.
        args.targetPkgName = "cn.pelterix";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        // toBundle writes the response's fields, errCode among them, into the bundle that send
        // carries.
        resp.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Robolectric records the activity that send starts instead of launching it, so the intent
        // is taken from there.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // Runs the tasks that setup posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void wxPayResultShowsEachOutcomeInItsColour() throws Exception {
        // Each row pairs a WeChat errCode with its text colour, matched by index with texts: 0
        // success, -1 failure, -2 cancelled.
        int[][] cases = {{0, R.color.darkGray}, {-1, R.color.red}, {-2, R.color.blue}};
        String[] texts = {"支付成功!", "支付失败!", "支付已取消!"};
        for (int i = 0; i < cases.length; i++) {
            WXPayEntryActivity activity = payResult(cases[i][0]);
            TextView result = activity.findViewById(R.id.tv_result);
            // The result text starts as the in-progress text and changes once the response has
            // been handled, so the test waits for the change.
            Pages.await(() -> !result.getText().toString().equals("支付处理中"));
            assertEquals(texts[i], result.getText().toString());
            assertEquals(activity.getResources().getColor(cases[i][1]), result.getCurrentTextColor());
            activity.findViewById(R.id.btn_ok).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void bottomBarSitsAtTheBottomAndFollowsTheAppBar() {
        // A CoordinatorLayout is built by hand: an app bar 200 px tall and a 150 px bar with
        // BottomNavigationViewBehavior, laid out at 1000 by 1920.
        WebActivity activity = open("https://m.shop.example/");
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        AppBarLayout appBar = new AppBarLayout(activity);
        appBar.addView(new View(activity), new AppBarLayout.LayoutParams(-1, 200));
        parent.addView(appBar, new CoordinatorLayout.LayoutParams(-1, -2));
        View bar = new FrameLayout(activity);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, 150);
        params.setBehavior(new BottomNavigationViewBehavior());
        parent.addView(bar, params);
        activity.setContentView(parent);
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1000, 1920);
        // The behavior places the bar at the bottom: 1920 - 150 = 1770.
        assertEquals(1770, bar.getTop());

        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        // Moving the app bar up 100 of its 200 px moves the bar down 75, half of its own 150 px
        // height, once the dependent views are told.
        behavior.setTopAndBottomOffset(-100);
        parent.dispatchDependentViewsChanged(appBar);
        assertEquals(75f, bar.getTranslationY(), 0f);
    }
}
