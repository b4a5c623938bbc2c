/*
 * Copies text to the system clipboard and opens web links in another app through an implicit view
 * intent. The two static helpers share no state and need no call order.
 */
package cn.pelterix.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 常用操作
 */
public class BaseUtils {

    public static void copyLink(Context context,String link) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData clipData = ClipData.newPlainText(null, link);
        // 将ClipData内容放到系统剪贴板里。
        clipboard.setPrimaryClip(clipData);
    }

    /**
     * 用系统自带的浏览器进行页面跳转
     */
    public static void openBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("file://")) {
            Toast.makeText(context, url + " 该链接无法使用浏览器打开。", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // No package or component is set, so the system picks whichever installed app handles this
        // URI.
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
}
