package cn.pelterix;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * The bridge client of a BridgeScrollWebView: consumes bridge messages and gives each finished
 * page the bridge's page side.
 */
public class BridgeScrollWebViewClient extends BridgeWebViewClient {

    public BridgeScrollWebViewClient(BridgeScrollWebView webView) {
        super(webView);
    }
}
