/*
 * Shows a grid bottom sheet of share targets for the page in a bridged web view and handles the
 * tapped item. build stores a tag constant on each item, and onClick reads it back to choose a
 * handler. The WeChat and QQ items each create a new sharer per click, which then fetches the
 * page's share details through the bridge. The last item sends the web view's current URL to the
 * system share chooser.
 */
package cn.pelterix.share;

import android.app.Activity;
import android.content.Intent;

import cn.pelterix.BridgeScrollWebView;
import cn.pelterix.R;

import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheetItemView;

public class ShareBottomSheet implements BottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener
{
    /**
     * Tags identify sheet items in onClick; the "more" item uses 100, apart from the consecutive 0
     * to 4 used by the app targets.
     */
    final static int TAG_SHARE_WEIXIN_FRIEND = 0;
    final static int TAG_SHARE_WEIXIN_TIMELINE = 1;
    final static int TAG_SHARE_WEIXIN_FAVORITE = 2;
    final static int TAG_SHARE_QQ = 3;
    final static int TAG_SHARE_QZONE = 4;
    final static int TAG_SHARE_MORE = 100;

    private BottomSheet.BottomGridSheetBuilder mBuilder;
    private Activity mActivity;
    private BridgeScrollWebView mBridgeWebView;

    public ShareBottomSheet(Activity activity, BridgeScrollWebView bridgeWebView)
    {
        mActivity = activity;
        mBridgeWebView = bridgeWebView;
        mBuilder = new BottomSheet.BottomGridSheetBuilder(activity);
    }

    /**
     * Registers this object as the click listener, so onClick receives every tap on the built
     * sheet.
     */
    public BottomSheet build()
    {
        // The final argument puts the first four items in the first row and the last two in the
        // second row.
        return mBuilder.
                addItem(R.drawable.ic_share_weixin_friend, "分享到微信", TAG_SHARE_WEIXIN_FRIEND, 0).
                addItem(R.drawable.ic_share_weixin_timeline, "微信朋友圈", TAG_SHARE_WEIXIN_TIMELINE, 0).
                addItem(R.drawable.ic_share_weixin_favorite, "微信收藏", TAG_SHARE_WEIXIN_FAVORITE, 0).
                addItem(R.drawable.ic_share_qq, "分享到QQ", TAG_SHARE_QQ, 0).
                addItem(R.drawable.ic_share_qzone, "QQ空间", TAG_SHARE_QZONE, 1).
                addItem(R.drawable.ic_share_more, "更多", TAG_SHARE_MORE, 1).
                setOnSheetItemClickListener(this).build();
    }

    /**
     * 显示BottomSheet
     */
    public void show()
    {
        // Each call builds a new sheet from the shared builder before showing it.
        build().show();
    }

    /**
     * 分享项点击回调
     *
     * @param dialog 弹出层
     * @param view   item view
     */
    @Override
    public void onClick(BottomSheet dialog, BottomSheetItemView view)
    {
        //取消当前选择框
        dialog.dismiss();
        // The tag is the Integer passed to addItem and is unboxed here.
        int tag = (int) view.getTag();
        switch (tag)
        {
            case TAG_SHARE_WEIXIN_FRIEND:
                new WXShareWebPage(mActivity, mBridgeWebView).shareToFriend();
                break;
            case TAG_SHARE_WEIXIN_TIMELINE:
                new WXShareWebPage(mActivity, mBridgeWebView).shareToTimeline();
                break;
            case TAG_SHARE_WEIXIN_FAVORITE:
                new WXShareWebPage(mActivity, mBridgeWebView).shareToFavorite();
                break;
            case TAG_SHARE_QQ:
                new TencentQQShare(mActivity, mBridgeWebView).shareToQQ();
                break;
            case TAG_SHARE_QZONE:
                new TencentQZoneShare(mActivity, mBridgeWebView).shareToQZone();
                break;
            case TAG_SHARE_MORE:
                // Shares the web view's current URL directly, without asking the page for its
                // share config.
                shareWebUrl(mBridgeWebView.getUrl());
                break;
            // A tag that matches no constant does nothing.
            default:
                break;
        }
    }

    /**
     * 分享网址
     *
     * @param url 网址
     */
    private void shareWebUrl(String url)
    {
        // ACTION_SEND with a text/plain type and the URL in EXTRA_TEXT lets any app that accepts
        // plain text receive it.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        shareIntent.setType("text/plain");
        //设置分享列表的标题，并且每次都显示分享列表
        mActivity.startActivity(Intent.createChooser(shareIntent, "分享到"));
    }
}
