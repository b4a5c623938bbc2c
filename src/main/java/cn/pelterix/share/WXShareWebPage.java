/*
 * Shares a web page card to a WeChat chat, the timeline or favorites. Each shareTo method first
 * sets the request's scene and then asks the page for its share config through the bridge.
 * onCallBack fills the webpage object, message and request from the reply and starts an
 * asynchronous Glide image load. Only when that load finishes does MySimpleTarget attach a
 * thumbnail and send the request: the compressed image, or the launcher icon on failure. The three
 * request fields therefore carry state from the scene choice through to sending.
 */
package cn.pelterix.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.pelterix.BridgeScrollWebView;
import cn.pelterix.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xutil.display.ImageUtils;
import com.xuexiang.xutil.tip.ToastUtils;

public class WXShareWebPage extends WXShare implements CallBackFunction
{
    private final static String TAG = "WXShareWebPage";
    private WXWebpageObject mWebpage = new WXWebpageObject();
    /**
     * The message wraps this webpage object, so setting webpageUrl later still reaches the
     * message.
     */
    private WXMediaMessage mMsg = new WXMediaMessage(mWebpage);
    private SendMessageToWX.Req mReq = new SendMessageToWX.Req();
    private ShareConfig mShareConfig;

    public WXShareWebPage(Context context, BridgeScrollWebView bridgeScrollWebView)
    {
        super(context, bridgeScrollWebView);
    }

    public void shareToFriend()
    {
        // The try covers only the scene assignment and the handler call; errors inside the later
        // callback are not caught here.
        try
        {
            mReq.scene = SendMessageToWX.Req.WXSceneSession;
            mBridgeScrollWebView.callHandler("getShareConfig", null, this);
        } catch (Exception e)
        {
            Log.d(TAG, "shareToFriend ERror");
        }

    }

    public void shareToTimeline()
    {
        // The scene must be set before the bridge call, because onCallBack sends whatever scene
        // the request holds.
        mReq.scene = SendMessageToWX.Req.WXSceneTimeline;
        mBridgeScrollWebView.callHandler("getShareConfig", null, this);
    }


    public void shareToFavorite()
    {
        mReq.scene = SendMessageToWX.Req.WXSceneFavorite;
        mBridgeScrollWebView.callHandler("getShareConfig", null, this);
    }

    @Override
    public void onCallBack(String data)
    {
        Log.d(TAG, String.valueOf(data));
        //微信分享结构
        mShareConfig = new Gson().fromJson(data, ShareConfig.class);
        Log.d(TAG, "test11111");
        // Gson yields null for a null or empty reply; in that case nothing is loaded or sent.
        if(mShareConfig == null)
        {
            ToastUtils.toast("分享失败，请尝试刷新页面!");
            return;
        }

        mWebpage.webpageUrl = mShareConfig.link;
        mMsg.title = mShareConfig.title;
        mMsg.description = mShareConfig.desc;
        // Gives each request a transaction ID made of "webpage" plus the current milliseconds.
        mReq.transaction = buildTransaction("webpage");
        mReq.userOpenId = getAppId();
        //加载图片
        Glide.with(mContext)
                .asBitmap()
                .load(mShareConfig.imgUrl)
                .into(new MySimpleTarget());
    }

    /**
     * Completes the share once the image is ready, using the outer instance's message and request.
     */
    private class MySimpleTarget extends SimpleTarget<Bitmap>
    {

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
        {
            //按质量压缩到32KB以内
            Bitmap compressBitmap = ImageUtils.compressByQuality(resource, 32 * 1024);
            //压缩 指定大小
            compressBitmap = ImageUtils.compressByScale(compressBitmap, 150, 150, true);
            // The thumbnail is stored as JPEG bytes of the scaled bitmap.
            mMsg.thumbData = ImageUtils.bitmap2Bytes(compressBitmap, Bitmap.CompressFormat.JPEG);
            mReq.message = mMsg;
            api.sendReq(mReq);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable)
        {
            super.onLoadFailed(errorDrawable);
            //加载出错，使用Logo代替
            Bitmap bitmap = BitmapFactory.decodeResource(ResUtils.getResources(), R.mipmap.ic_launcher);
            mMsg.thumbData = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
            mReq.message = mMsg;
            // The request is still sent after a failed load, so sharing goes ahead with the
            // fallback thumbnail.
            api.sendReq(mReq);
        }
    }
}
