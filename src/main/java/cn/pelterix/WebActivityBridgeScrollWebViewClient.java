package cn.pelterix;

/**
 * The bridge client that WebActivity's pages use.
 */
public class WebActivityBridgeScrollWebViewClient extends BridgeScrollWebViewClient {

    public WebActivityBridgeScrollWebViewClient(BridgeScrollWebView webView) {
        super(webView);
    }
}
