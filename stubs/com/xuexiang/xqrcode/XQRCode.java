package com.xuexiang.xqrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xuexiang.xqrcode.util.QRCodeAnalyzeUtils;

/**
 * Stand-in for XQRCode: reads a QR code from an image file with zxing.
 */
public final class XQRCode {

    private XQRCode() {
    }

    public static void analyzeQRCode(String path, QRCodeAnalyzeUtils.AnalyzeCallback callback) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            callback.onAnalyzeFailed();
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // Only QR codes are read here, but XQRCode's own analyzer also accepts other barcode
            // formats.
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
            callback.onAnalyzeSuccess(bitmap, text);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            callback.onAnalyzeFailed();
        }
    }
}
