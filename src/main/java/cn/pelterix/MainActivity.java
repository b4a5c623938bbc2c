package cn.pelterix;

import android.os.Bundle;

import cn.pelterix.utils.PrivacyUtils;

import com.just.agentweb.WebViewClient;
import com.xuexiang.xutil.tip.ToastUtils;

/**
 * The home screen: the shop's home page with the bridge, and the privacy consent at start.
 */
public class MainActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SettingSPUtils.getInstance().isAgreePrivacy()) {
            PrivacyUtils.showPrivacyDialog(this, (dialog, which) -> {
                SettingSPUtils.getInstance().setIsAgreePrivacy(true);
                dialog.dismiss();
            });
        }
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new MainWebViewClient(mBridgeScrollWebView, mWebViewJsBridge).getWebViewClient();
    }

    @Override
    public void onBackPressed() {
        // At the first page, back must be pressed twice within 2 s to exit.
        if (!mAgentWeb.getWebCreator().getWebView().canGoBack() && System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.toast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
            return;
        }
        super.onBackPressed();
    }
}
