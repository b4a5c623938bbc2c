package cn.pelterix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

/** The bridge handlers, each called the way the page calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWXAPIFactory.class)
public class BridgeTest {

    @Test
    public void getAppVersionRepliesFromThePackage() throws Exception {
        JSONObject reply = new JSONObject(Pages.call(Pages.main(), "getAppVersion", null));
        assertEquals(1, reply.getInt("versionCode"));
        assertEquals("1.0", reply.getString("versionName"));
    }

    @Test
    public void privacyFlagIsStoredAndSurvivesARestart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No consent has been given in this test, so the stored flag reads false;
        // setIsAgreePrivacy sends no reply, so call returns null.
        assertEquals("{\"isAgreePrivacy\":false}", Pages.call(main, "getIsAgreePrivacy", null));
        assertNull(Pages.call(main, "setIsAgreePrivacy", null));
        // A second activity reads the flag back from shared preferences, so the value outlives the
        // screen that set it.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("{\"isAgreePrivacy\":true}", Pages.call(again, "getIsAgreePrivacy", null));
    }

    @Test
    public void requestPermissionRepliesThenAsksForTheMissingOnes() throws Exception {
        MainActivity main = Pages.main();
        // With CAMERA already granted, the reply is true and nothing is asked for: 300 ms later
        // there is still no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("{\"isGranted\":true}", Pages.call(main, "requestPermission", "{\"permissions\":[\"CAMERA\"]}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(shadowOf(main).getLastRequestedPermission());

        // The reply is false while a named permission is missing, and only the storage pair is
        // requested. The request comes 300 ms after the reply: there is none at 299 ms and it is
        // there at 300 ms.
        assertEquals("{\"isGranted\":false}", Pages.call(main, "requestPermission", "{\"permissions\":[\"camera\",\"STORAGE\"]}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertNull(shadowOf(main).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void alipayResultTellsThePageSuccessOnlyFor9000() throws Exception {
        MainActivity main = Pages.main();
        WebView web = Pages.web(main);
        // callAlipay sends no reply at once; the outcome reaches the page later as a separate
        // notifyAlipayPayResult call.
        assertNull(Pages.call(main, "callAlipay", "{\"params\":\"app_id=1&biz_content=x\"}"));
        // the real payV2 runs off the main thread; with no Alipay here it ends unpaid
        Pages.await(() -> !shadowOf(web).getLastLoadedUrl().startsWith("https:"));
        assertEquals("{\"success\":false}",
                Pages.args(shadowOf(web).getLastLoadedUrl(), "javascript:JsBridge._call(\"notifyAlipayPayResult\",").getString(0));
        // Feeds result messages straight to the handler: only resultStatus 9000 gives success
        // true, and 6001 gives false.
        for (String status : new String[]{"9000", "6001"}) {
            Message msg = new Message();
            msg.obj = Collections.singletonMap("resultStatus", status);
            // mWebViewJsBridge is reachable here because the test shares the activity's package.
            main.mWebViewJsBridge.notifyAlipayPayResult(msg);
            String sent = Pages.args(shadowOf(web).getLastLoadedUrl(), "javascript:JsBridge._call(\"notifyAlipayPayResult\",").getString(0);
            assertEquals("{\"success\":" + status.equals("9000") + "}", sent);
        }
    }

    @Test
    public void wxpaySendsThePayReq() throws Exception {
        // Every field of params should be copied one to one into the PayReq that reaches the
        // WeChat API.
        Pages.call(Pages.main(), "callWxpay", "{\"params\":{\"appId\":\"wx1\",\"partnerId\":\"p\",\"prepayId\":\"pp\","
                + "\"packageValue\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"s\",\"signType\":\"MD5\"}}");
        PayReq req = (PayReq) ShadowWXAPIFactory.sent.get(0);
        assertEquals("wx1 p pp Sign=WXPay n 1 s MD5", String.join(" ", req.appId, req.partnerId, req.prepayId,
                req.packageValue, req.nonceStr, req.timeStamp, req.sign, req.signType));
        // The API is registered with the appId taken from the request.
        assertEquals("wx1", ShadowWXAPIFactory.registered);
    }

    @Test
    public void exitAppClosesEveryActivity() throws Exception {
        MainActivity main = Pages.main();
        WebActivity web = ScreensTest.open("https://m.shop.example/p");
        // exitApp finishes the calling screen and also the separate WebActivity.
        Pages.call(main, "exitApp", null);
        assertTrue(main.isFinishing());
        assertTrue(web.isFinishing());
    }

    @Test
    public void webActivityConsumesBridgeLinksAndGivesPagesTheBridge() {
        WebActivity activity = ScreensTest.open("https://m.shop.example/p");
        WebView web = Pages.web(activity);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "jsbridge://reply?id=app7&data=x"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.shop.example/q"));
        client.onPageFinished(web, "https://m.shop.example/p");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.JsBridge"));
    }
}
