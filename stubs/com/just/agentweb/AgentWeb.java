/*
 * All setup happens in the constructor, so createAgentWeb returns the finished AgentWeb and
 * ready() does nothing; in the AgentWeb library createAgentWeb gives a PreAgentWeb whose ready()
 * sets up the web view before go loads the URL.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for AgentWeb: puts the given web view, a thin progress bar and the error page into
 * the given parent, sets the app's clients and loads the URL. It answers for its own
 * WebCreator, UrlLoader and WebLifeCycle parts.
 */
public class AgentWeb {

    public enum SecurityType { STRICT_CHECK }

    private final WebView webView;

    private AgentWeb(Builder b) {
        Activity activity = b.activity;
        webView = b.webView != null ? b.webView : new WebView(activity);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        ProgressBar indicator = null;
        if (b.indicator) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            frame.addView(indicator, new FrameLayout.LayoutParams(-1,
                    (int) (3 * activity.getResources().getDisplayMetrics().density)));
        }
        View errorView = null;
        if (b.errorLayout != 0) {
            errorView = activity.getLayoutInflater().inflate(b.errorLayout, frame, false);
            errorView.setVisibility(View.GONE);
            View reload = b.errorClickId == -1 ? errorView : errorView.findViewById(b.errorClickId);
            final View shown = errorView;
            reload.setOnClickListener(v -> {
                shown.setVisibility(View.GONE);
                webView.reload();
            });
            frame.addView(errorView);
        }
        b.parent.addView(frame, b.index, b.params);
        WebViewClient client = b.webViewClient != null ? b.webViewClient : new WebViewClient();
        client.errorView = errorView;
        client.openOtherPages = b.openOtherPageWays == DefaultWebClient.OpenOtherPageWays.DERECT;
        client.interceptUnknownUrl = b.interceptUnknownUrl;
        webView.setWebViewClient(client);
        WebChromeClient chrome = b.webChromeClient != null ? b.webChromeClient : new WebChromeClient();
        chrome.indicator = indicator;
        webView.setWebChromeClient(chrome);
        if (b.securityType == SecurityType.STRICT_CHECK) {
            webView.getSettings().setAllowFileAccess(false);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }

    public static Builder with(Activity activity) {
        Builder b = new Builder();
        b.activity = activity;
        return b;
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public WebView getWebView() {
        return webView;
    }

    public AgentWeb getUrlLoader() {
        return this;
    }

    public void reload() {
        webView.reload();
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
    }

    public static class Builder {
        Activity activity;
        ViewGroup parent;
        int index;
        ViewGroup.LayoutParams params;
        boolean indicator;
        int errorLayout;
        int errorClickId;
        SecurityType securityType;
        DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        WebView webView;
        WebViewClient webViewClient;
        WebChromeClient webChromeClient;
        boolean interceptUnknownUrl;

        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.index = index;
            this.params = params;
            return this;
        }

        public Builder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        public Builder setMainFrameErrorView(int layout, int clickViewId) {
            errorLayout = layout;
            errorClickId = clickViewId;
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            securityType = type;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherPageWays = ways;
            return this;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public Builder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
