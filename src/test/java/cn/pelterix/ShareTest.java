/*
 * Robolectric tests that open an item page in WebActivity, tap an entry of the toolbar's share
 * sheet and check what leaves the app: the WeChat requests ShadowWXAPIFactory records, the intent
 * started for QQ or the chooser, or a toast. The share helper plays the page by answering the
 * app's getShareConfig bridge call. As the tests use them, sheet row 0 holds the three WeChat
 * scenes and QQ, row 1 QQ zone and More.
 */
package cn.pelterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** The share sheet that the toolbar menu opens, as far as the request that leaves the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWXAPIFactory.class)
public class ShareTest {

    /**
     * JUnit makes a new test object for each test, so every test opens its own WebActivity.
     */
    private final WebActivity activity = ScreensTest.open("https://m.shop.example/item/3");
    private final WebView web = Pages.web(activity);

    /** Taps the sheet's item at row, column; the page answers getShareConfig with config. */
    private void share(int row, int column, String config) throws Exception {
        ScreensTest.tapMenu(activity, R.id.menu_share);
        ViewGroup rows = (ViewGroup) ((BottomSheet) ShadowDialog.getLatestDialog()).getContentView();
        ((ViewGroup) rows.getChildAt(row)).getChildAt(column).performClick();
        // A null config sends no reply; the More test passes null because it checks only the
        // chooser intent.
        if (config != null) {
            // The app calls the page by loading a javascript:JsBridge._call URL; after the handler
            // name and the null data, the first remaining argument is the callback id that the
            // reply must carry.
            String id = Pages.args(shadowOf(web).getLastLoadedUrl(), "javascript:JsBridge._call(\"getShareConfig\",null,").getString(0);
            // Handing the reply URL to the client acts as the page answering; spaces become %20
            // rather than the + that URLEncoder writes, so "Green tea" arrives unchanged whichever
            // way the query is decoded.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    "jsbridge://reply?id=" + id + "&data=" + URLEncoder.encode(config, "UTF-8").replace("+", "%20"));
        }
    }

    private static String config(String image) {
        return "{\"title\":\"Tea\",\"desc\":\"Green tea\",\"link\":\"https://m.shop.example/item/3\",\"imgUrl\":\"" + image + "\"}";
    }

    @Test
    public void weixinItemsSendTheWebPageInTheirScene() throws Exception {
        String image = LongPressSheetTest.qrImage("thumb");
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneFavorite};
        for (int i = 0; i < 3; i++) {
            // the last one's image is missing, so the launcher icon is the thumbnail
            share(0, i, config(i < 2 ? image : "/missing.png"));
            // A final copy of the count for the lambda; the test polls until the list holds i + 1
            // requests, since the send need not happen during the tap.
            int sent = i + 1;
            Pages.await(() -> ShadowWXAPIFactory.sent.size() == sent);
            SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXAPIFactory.sent.get(i);
            assertEquals(scenes[i], req.scene);
            assertEquals("https://m.shop.example/item/3", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals("Tea", req.message.title);
            assertEquals("Green tea", req.message.description);
            // Checked in every scene, so the fallback thumbnail of the third send must also be
            // non-empty.
            assertTrue(req.message.thumbData.length > 0);
        }
    }

    @Test
    public void qqSharesTheBundleToTheQQApp() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // With QQ registered in the shadow package manager the app finds it installed; the QZone
        // test skips this and gets the failure toast.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        share(0, 3, config("https://m.shop.example/tea.png"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", intent.getPackage());
        // Joining the six values with | lets one assertion show them all; getIntExtra yields 0
        // when req_type is absent, so the expected 1 has to come from the intent.
        assertEquals("Tea|Green tea|https://m.shop.example/item/3|https://m.shop.example/tea.png|Pelterix|1",
                String.join("|", intent.getStringExtra("title"), intent.getStringExtra("summary"), intent.getStringExtra("targetUrl"),
                        intent.getStringExtra("imageUrl"), intent.getStringExtra("appName"), "" + intent.getIntExtra("req_type", 0)));
        assertEquals("QQ分享成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qzoneWithoutTheQQAppToastsItsFailure() throws Exception {
        share(1, 0, config("https://m.shop.example/tea.png"));
        assertEquals("QQ空间分享失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOpensTheChooserWithTheUrl() throws Exception {
        share(1, 1, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://m.shop.example/item/3", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNullShareConfigToasts() throws Exception {
        // An empty reply, which the page script sends when its getShareConfig handler answers
        // null, makes the app toast and send no WeChat request.
        share(0, 0, "");
        assertEquals("分享失败，请尝试刷新页面!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowWXAPIFactory.sent.isEmpty());
    }
}
