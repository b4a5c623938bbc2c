package cn.pelterix;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;

/** Test helper: opens the screens and plays the page's side of the bridge. */
final class Pages {

    private Pages() {
    }

    /** MainActivity, with the privacy terms agreed. */
    static MainActivity main() {
        SettingSPUtils.getInstance().setIsAgreePrivacy(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until done holds, for work that other threads post back. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static WebView web(WebActivity activity) {
        return activity.mAgentWeb.getWebCreator().getWebView();
    }

    /** Sends a bridge message from the page; returns the handler's reply, or null for none. */
    static String call(WebActivity activity, String handler, String data) throws Exception {
        WebView web = web(activity);
        String before = shadowOf(web).getLastLoadedUrl();
        String url = "jsbridge://call?handler=" + handler + "&id=js9"
                + (data == null ? "" : "&data=" + java.net.URLEncoder.encode(data, "UTF-8").replace("+", "%20"));
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            throw new AssertionError("not consumed: " + url);
        }
        String last = shadowOf(web).getLastLoadedUrl();
        return last == null || last.equals(before) ? null : args(last, "javascript:JsBridge._reply(").getString(1);
    }

    /** The arguments of the last javascript: call that starts with prefix. */
    static JSONArray args(String url, String prefix) throws JSONException {
        if (!url.startsWith(prefix)) {
            throw new AssertionError(url);
        }
        return new JSONArray("[" + url.substring(prefix.length(), url.length() - 1) + "]");
    }
}
