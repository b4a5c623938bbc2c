/*
 * Shares the current web page to QQ in two steps. shareToQQ asks the page's getShareConfig bridge
 * handler for share details. The bridge answers through onCallBack, which parses the reply and
 * passes a Bundle to the Tencent SDK. The same object is also the SDK listener, so the result
 * arrives at onComplete, onError or onCancel and is shown as a toast.
 */
package cn.pelterix.share;

import android.app.Activity;
import android.os.Bundle;

import cn.pelterix.BridgeScrollWebView;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.tip.ToastUtils;

/**
 * QQ分享
 */
public class TencentQQShare implements IUiListener, CallBackFunction
{
    private final static String TAG = "TencentQQShare";
    private Tencent mTencent;
    private Activity mActivity;
    private BridgeScrollWebView mBridgeScrollWebView;

    public TencentQQShare(Activity activity, BridgeScrollWebView bridgeScrollWebView)
    {
        mActivity = activity;
        mBridgeScrollWebView = bridgeScrollWebView;
        // The instance uses the application context, while the activity is kept to launch the
        // share.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
    }


    public void shareToQQ()
    {
        // Sends no data, and names this object as the callback, so the reply lands in onCallBack.
        mBridgeScrollWebView.callHandler("getShareConfig", null, this);
    }

    @Override
    public void onComplete(Object response)
    {
        ToastUtils.toast("QQ分享成功!");
    }

    @Override
    public void onError(UiError uiError)
    {
        ToastUtils.toast("QQ分享失败!");
    }

    @Override
    public void onCancel()
    {
        ToastUtils.toast("QQ分享已取消!");
    }

    @Override
    public void onWarning(int code)
    {

    }

    @Override
    public void onCallBack(String data)
    {
        ShareConfig shareConfig = new Gson().fromJson(data, ShareConfig.class);
        // Gson returns null for null or empty input, and this check catches that case. Malformed
        // JSON throws instead.
        if (shareConfig == null)
        {
            ToastUtils.toast("分享失败，请尝试刷新页面!");
            return;
        }

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareConfig.title);
        params.putString("summary", shareConfig.desc);
        params.putString("targetUrl", shareConfig.link);
        // The image is passed by URL as a single string.
        params.putString("imageUrl", shareConfig.imgUrl);
        params.putString("appName", AppUtils.getAppName());
        params.putInt("cflag", 2);
        // Passing this as the listener routes the outcome to the toast methods.
        mTencent.shareToQQ(mActivity, params, this);
    }

}
