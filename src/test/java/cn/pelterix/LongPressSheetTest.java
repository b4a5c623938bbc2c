/*
 * Tests the bottom sheet that a long press on an image opens, using a real QR code image so that
 * its content can be read. longPress fakes the web view's hit test and calls its long-click
 * listener. The sheet gets its items later, so longPress runs the looper until there are three.
 * The items are used by position: 0 shares the image, 1 saves it after a storage permission
 * request, and 2 acts on the QR content, opening a URL or showing plain text in a dialog.
 * answerPermission passes the result through the activity's own dispatch, so its result handling
 * runs.
 */
package cn.pelterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

/** The sheet that a long press on an image opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongPressSheetTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh WebActivity.
     */
    private final WebActivity activity = ScreensTest.open("https://m.shop.example/");

    /** A PNG file holding a QR code of text. */
    static String qrImage(String text) throws Exception {
        // The matrix is 240 pixels square, and each cell becomes a black or white pixel of a
        // bitmap of the same size.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The name comes from the text's hash, so the same text always writes the same file in the
        // cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), Math.abs(text.hashCode()) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Long-presses an image of the page and waits for the QR item. */
    private ViewGroup longPress(String image) throws Exception {
        WebView web = Pages.web(activity);
        // The hit test reports an image whose extra is the PNG's file path.
        shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        // The listener must report the long click as handled.
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        // The sheet fills in after the press, so the main looper is run until it holds three
        // items.
        Pages.await(() -> ((ViewGroup) sheet.getContentView()).getChildCount() == 3);
        return (ViewGroup) sheet.getContentView();
    }

    private void answerPermission(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, with all of them granted or all denied.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // A grant is also recorded in the shadow application, so the activity's later
            // permission checks see it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // the way the system answers, so the activity takes the next request too
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)));
    }

    @Test
    public void sharesSavesAndOpensTheQrCodesUrl() throws Exception {
        String image = qrImage("https://m.shop.example/promo");
        longPress(image).getChildAt(0).performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND whose stream is a content URI from
        // the app's FileProvider authority.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("cn.pelterix.fileprovider", stream.getAuthority());

        longPress(image).getChildAt(1).performClick();
        // Saving first asks for storage access: a denial cancels with a toast, and a grant on the
        // next try saves to the gallery.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(false);
        assertEquals("授权失败，图片保存取消", ShadowToast.getTextOfLatestToast());
        longPress(image).getChildAt(1).performClick();
        answerPermission(true);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());

        // When the code holds a URL, the third item opens it with ACTION_VIEW.
        longPress(image).getChildAt(2).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://m.shop.example/promo", view.getDataString());
    }

    @Test
    public void showsAQrCodesPlainTextInADialog() throws Exception {
        // Text that is not a URL is shown in a dialog instead.
        longPress(qrImage("coupon CODE-42")).getChildAt(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        assertTrue(findText(root, "coupon CODE-42"));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly.
     */
    private static boolean findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView && text.equals(((TextView) group.getChildAt(i)).getText().toString())
                    || group.getChildAt(i) instanceof ViewGroup && findText((ViewGroup) group.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
