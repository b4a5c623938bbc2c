package com.xuexiang.xqrcode.util;

import android.graphics.Bitmap;

/**
 * Stand-in for XQRCode: the result of reading a QR code from an image.
 */
public final class QRCodeAnalyzeUtils {

    private QRCodeAnalyzeUtils() {
    }

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap bitmap, String result);

        void onAnalyzeFailed();
    }
}
