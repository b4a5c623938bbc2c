/*
 * Shows a bottom sheet of share and save actions for the image at a URL, and at the same time
 * downloads that image, caches it and scans it for a QR code. showBottomSheetList must run first,
 * because it sets the activity, the URL and the builder that every other method reads.
 * downloadAndDetect loads the URL with Glide and stores the bitmap, writes a JPEG file and starts
 * QR analysis. When a code is found, it adds a scan item to the sheet that is already showing.
 * shareImage and saveImage use these cached fields when they are set, and otherwise download again
 * with a SimpleCallback.
 */
package cn.pelterix;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xuexiang.xqrcode.XQRCode;
import com.xuexiang.xqrcode.util.QRCodeAnalyzeUtils;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.app.PathUtils;
import com.xuexiang.xutil.app.SocialShareUtils;
import com.xuexiang.xutil.display.ImageUtils;
import com.xuexiang.xutil.file.FileUtils;
import com.xuexiang.xutil.system.PermissionUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.File;

public class MainActivityWebViewLongClickBottomSheet {

    //底部弹窗控件
    private BottomSheet bottomSheet;

    /**
     * Kept so the QR item can be appended later, once analysis succeeds, and the sheet rebuilt
     * from it.
     */
    private BottomSheet.BottomListSheetBuilder builder;

    //当前的activity
    private Activity mActivity;

    //当前的url
    private String mUrl;

    //下载下来的图片保存路径
    private String imageSavePath;

    //下载下来的图片二维码
    private String imageQrResult;

    //下载下来的图片bitmap对象
    private Bitmap imageBitmap;

    public void showBottomSheetList(Activity activity, String url) {

        mActivity = activity;
        mUrl = url;
        // Cached results from an earlier URL are cleared, so share, save and scan never act on the
        // previous image.
        imageSavePath = null;
        imageQrResult = null;
        imageBitmap = null;

        builder = new BottomSheet.BottomListSheetBuilder(activity)
                .addItem(R.drawable.ic_share3, "发送给朋友", "SHARE_IMAGE")
                .addItem(R.drawable.ic_save, "保存图片", "SAVE_IMAGE");

        // Dispatches on the tag that was given to addItem, runs the action, then closes the sheet.
        builder.setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
            if (tag == "SHARE_IMAGE") {
                shareImage();
                bottomSheet.dismiss();
            } else if (tag == "SAVE_IMAGE") {
                saveImage();
                bottomSheet.dismiss();
            } else if (tag == "SCAN_QRCODE") {
                scanQrCode();
                bottomSheet.dismiss();
            }
        });

        bottomSheet = builder.build();

        bottomSheet.show();

        // The download starts as soon as the sheet appears and takes no callback, so a later share
        // or save usually finds the bitmap and path already cached.
        downloadAndDetect(null);
    }

    /**
     * 发送图片
     */
    protected void shareImage() {
        // A set path means an earlier download already wrote the JPEG, so it is shared straight
        // away; otherwise it is shared only once a new download reports success.
        if (imageSavePath != null) {
            SocialShareUtils.sharePicture(mActivity, PathUtils.getUriForFile(FileUtils.getFileByPath(imageSavePath)));
        } else {
            downloadAndDetect(new SimpleCallback() {
                @Override
                public void onSuccess() {
                    SocialShareUtils.sharePicture(mActivity, PathUtils.getUriForFile(FileUtils.getFileByPath(imageSavePath)));
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * 保存图片
     */
    protected void saveImage() {
        // Saving waits for storage permission; the gallery write happens only inside onGranted.
        PermissionUtils.permission("android.permission-group.STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (imageBitmap != null) {
                            CommonUtils.saveImageToGallery(imageBitmap);
                        } else {
                            downloadAndDetect(new SimpleCallback() {
                                @Override
                                public void onSuccess() {
                                    CommonUtils.saveImageToGallery(imageBitmap);
                                }

                                @Override
                                public void onFail() {
                                    ToastUtils.toast("图片保存失败");
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.toast("授权失败，图片保存取消");
                        // Denial also drops the cached download, so the next share or save fetches
                        // the image again.
                        imageSavePath = null;
                        imageQrResult = null;
                        imageBitmap = null;
                    }
                }).request();
    }

    /**
     * preload fetches the bitmap without a target view, and both listener methods return false so
     * Glide continues its own handling.
     */
    protected void downloadAndDetect(final SimpleCallback simpleCallback) {
        Glide.with(mActivity.getApplicationContext())
                .asBitmap()
                .load(mUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (simpleCallback != null) {
                            simpleCallback.onFail();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        imageBitmap = resource;

                        // The file name comes from the md5 of the URL, so the same URL always maps
                        // to the same <diskFilesDir>/<md5>.jpg and a repeat download overwrites
                        // that file.
                        imageSavePath = FileUtils.getDiskFilesDir() + File.separator + CommonUtils.md5(mUrl) + ".jpg";

                        // The JPEG is written before analysis, because analyzeQRCode reads the
                        // image from imageSavePath.
                        ImageUtils.save(resource, imageSavePath, Bitmap.CompressFormat.JPEG);
                        XQRCode.analyzeQRCode(imageSavePath, new QRCodeAnalyzeUtils.AnalyzeCallback() {
                            @Override
                            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                                // imageQrResult is set only here, on the same success path that
                                // adds the SCAN_QRCODE item, so scanQrCode is reachable only with
                                // a result.
                                imageQrResult = result;
                                // Posted to the UI thread because the runnable changes the views
                                // of the visible sheet.
                                mActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        //增加二维码按钮
                                        builder.addItem(R.drawable.ic_qrcode, "识别图片二维码", "SCAN_QRCODE");
                                        // A new sheet is built from the extended builder, and its
                                        // root view replaces the content of the visible sheet, so
                                        // the QR entry appears without reopening it.
                                        bottomSheet.setContentView(builder.build().getContentView().getRootView());
                                    }
                                });

                            }


                            @Override
                            public void onAnalyzeFailed() {

                            }
                        });
                        // onSuccess runs once the bitmap and JPEG path are stored, so callers can
                        // read imageBitmap and imageSavePath.
                        if (simpleCallback != null) {
                            simpleCallback.onSuccess();
                        }
                        return false;
                    }
                }).preload();
    }

    /**
     * 识别出二维码后：是网址则用浏览器打开，否则弹窗显示内容
     */
    protected void scanQrCode() {
        if (CommonUtils.isUrlValid(imageQrResult)) {
            CommonUtils.openBrowser(mActivity, imageQrResult);
        } else {
            new MaterialDialog.Builder(mActivity).iconRes(R.drawable.icon_tip)
                    .title("二维码识别内容")
                    .content(imageQrResult).positiveText(R.string.lab_submit)
                    .show();
        }
    }

    /**
     * Completion hooks for downloadAndDetect: onSuccess after the image is cached, onFail when the
     * Glide load fails.
     */
    private interface SimpleCallback {
        void onSuccess();

        void onFail();
    }
}
