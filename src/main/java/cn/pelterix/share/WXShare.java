/*
 * Base for WeChat sharing. It creates the SDK API object for getAppId's ID at construction and
 * keeps the context and bridged web view for subclasses.
 */
package cn.pelterix.share;

import android.content.Context;

import cn.pelterix.BridgeScrollWebView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WXShare
{
    private static final String TAG = "WXShare";
    protected IWXAPI api;
    protected Context mContext;
    protected BridgeScrollWebView mBridgeScrollWebView;

    public WXShare(Context context, BridgeScrollWebView bridgeScrollWebView)
    {
        mContext = context;
        mBridgeScrollWebView = bridgeScrollWebView;
        // getAppId runs from the constructor, so an override executes before any subclass fields
        // are initialized.
        api = WXAPIFactory.createWXAPI(context, getAppId());
    }


    public static String buildTransaction(final String type)
    {
        // Appends the current time in milliseconds to the type, or uses the time alone when the
        // type is null. Two calls within one millisecond give equal values.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public String getAppId()
    {
        return "YOUR_WEIXIN_APP_ID";
    }
}
