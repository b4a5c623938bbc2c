/*
 * Builds an AgentWeb WebViewClient that lets a BridgeScrollWebViewClient, bound to the given web
 * view, claim URL loads first and see each finished page. Both overloads of
 * shouldOverrideUrlLoading reduce to the same URL-string check and otherwise defer to the default
 * behaviour.
 */
package cn.pelterix;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.just.agentweb.WebViewClient;

public class MainWebViewClient {
    protected BridgeScrollWebView mBridgeScrollWebView;

    protected WebViewJsBridge mWebViewJsBridge;

    protected String referer = "https://m.shop.example";

    public MainWebViewClient(BridgeScrollWebView mBridgeScrollWebView, WebViewJsBridge mWebViewJsBridge) {
        this.mBridgeScrollWebView = mBridgeScrollWebView;
        this.mWebViewJsBridge = mWebViewJsBridge;
    }

    public WebViewClient getWebViewClient() {
        return new WebViewClient() {

            // Each getWebViewClient call creates its own bridge client, held by the returned
            // WebViewClient.
            BridgeScrollWebViewClient mBridgeScrollWebViewClient = new BridgeScrollWebViewClient(mBridgeScrollWebView);

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 你安卓版本小于 7.0 使用该方法

                if (mBridgeScrollWebViewClient.shouldOverrideUrlLoading(view, url)) {
                    // true tells the WebView the bridge has handled the URL, so the WebView does
                    // not load it itself.
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // 你安卓版本大于 7.0 使用该方法
                String url = request.getUrl().toString();
                // The request overload converts the Uri to a string so the bridge sees the same
                // input as the older overload.
                if (mBridgeScrollWebViewClient.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("console", "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The bridge is told about the page only after the base class has finished its own
                // handling.
                mBridgeScrollWebViewClient.onPageFinished(view, url);

                Log.d("console", "onPageFinished");
            }

        };
    }

}
