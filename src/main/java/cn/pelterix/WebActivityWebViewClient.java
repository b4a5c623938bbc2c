/*
 * Builds the AgentWeb WebViewClient that WebActivity installs. URL interception and page-finished
 * handling are handed to a WebActivityBridgeScrollWebViewClient bound to the bridge web view. URLs
 * it does not claim fall back to AgentWeb's default routing.
 */
package cn.pelterix;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.just.agentweb.WebViewClient;

public class WebActivityWebViewClient {

    protected BridgeScrollWebView mBridgeScrollWebView;
    protected WebViewJsBridge mWebViewJsBridge;

    protected String referer = "https://m.shop.example";



    public WebActivityWebViewClient(BridgeScrollWebView mBridgeScrollWebView, WebViewJsBridge mWebViewJsBridge){
        this.mBridgeScrollWebView=mBridgeScrollWebView;
        this.mWebViewJsBridge=mWebViewJsBridge;

    }

    public WebViewClient getWebViewClient(){
        return new WebViewClient(){
            // Created once per returned client, so each getWebViewClient call gets its own
            // delegate.
            WebActivityBridgeScrollWebViewClient mBridgeScrollWebViewClient=new WebActivityBridgeScrollWebViewClient(mBridgeScrollWebView);
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the delegate claims the URL, loading stops here; otherwise AgentWeb
                // decides.
                if (mBridgeScrollWebViewClient.shouldOverrideUrlLoading(view,url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload turns the request into a URL string, so both
                // overloads run the same delegate check.
                String url = request.getUrl().toString();
                if (mBridgeScrollWebViewClient.shouldOverrideUrlLoading(view,url)) {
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
                // The default handling runs first, and then the delegate gets the finished page.
                mBridgeScrollWebViewClient.onPageFinished(view,url);
                Log.d("console", "onPageFinished");
            }
        };
    }

}
