package com.xuexiang.xutil.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for XUtil: hands an image to other apps through the system chooser.
 */
public final class SocialShareUtils {

    private SocialShareUtils() {
    }

    public static void sharePicture(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享图片"));
    }
}
