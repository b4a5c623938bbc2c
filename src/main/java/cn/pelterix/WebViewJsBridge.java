/*
 * Registers named native handlers on a BridgeScrollWebView that page scripts call by name. They
 * cover update checks, app exit, the privacy-agreement flag, Alipay and WeChat payment, the app
 * version and permission requests. Handlers that can answer at once reply through their
 * CallBackFunction. The Alipay flow runs the blocking pay call on a new thread, posts the result
 * to mHandler, and then pushes it into the page by calling the page-side handler
 * notifyAlipayPayResult.
 */
package cn.pelterix;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.pelterix.alipay.AlipayPayResult;
import cn.pelterix.alipay.AlipayRequestParams;
import cn.pelterix.wxpay.WxpayRequestParams;

import com.alipay.sdk.app.PayTask;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.constant.PermissionConstants;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.system.PermissionUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WebViewJsBridge {

    public static final String TAG = "WebViewJsBridge";

    /**
     * These are codes for Message.what. mHandler acts on FLAG_ALIPAY and FLAG_REQUEST_PERMISSION
     * and ignores any other code.
     */
    private static  final int FLAG_ALIPAY = 1;
    private static  final int FLAG_WXPAY = 2;
    private static  final int FLAG_REQUEST_PERMISSION = 3;

    /**
     * The Alipay flow casts this to Activity, so it must be an Activity when that handler runs;
     * WebActivity passes itself.
     */
    private Context mContext;
    private BridgeScrollWebView mBridgeScrollWebView;

    public WebViewJsBridge(Context context,BridgeScrollWebView mBridgeScrollWebView){
        this.mContext=context;
        this.mBridgeScrollWebView=mBridgeScrollWebView;
    }

    protected void notifyRequestPermission(Message msg){
        // msg is not read: the page handler receives a fixed string, and its reply is discarded.
        mBridgeScrollWebView.callHandler("notifyRequestPermissionResult", "test2222", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    protected void notifyAlipayPayResult(Message msg){
        // msg.obj is the Map returned by payV2, placed there by the payment thread in
        // registerCallAlipay.
        AlipayPayResult payResult = new AlipayPayResult((Map<String, String>) msg.obj);
        /**
         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
         */
        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
        String resultStatus = payResult.getResultStatus();

        JsonObject jsonObject = new JsonObject();

        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

            jsonObject.addProperty("success",true);
        } else {
            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
            jsonObject.addProperty("success",false);
        }
        mBridgeScrollWebView.callHandler("notifyAlipayPayResult", jsonObject.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the bridge.
     * WebActivity builds it in onCreate on the main thread, so results posted here reach the
     * WebView on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_ALIPAY:
                    notifyAlipayPayResult(msg);
                    break;
                case FLAG_REQUEST_PERMISSION:
                    notifyRequestPermission(msg);
                    break;
                default:
                    break;
            }
        }
    };


    public void registerJsHandler() {
        // Messages sent without a handler name land here and get no reply.
        mBridgeScrollWebView.setDefaultHandler(new BridgeHandler() {@Override public void handler(String data, CallBackFunction function){}});
        mBridgeScrollWebView.registerHandler("checkUpdate", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Starts the update check from the configured URL with background download
                // allowed; no reply is sent to the page.
                XUpdate.newBuild(mContext)
                        .updateUrl(Constants.UPDATE_URL)
                        .supportBackgroundUpdate(true)
                        .promptThemeColor(XUtil.getResources().getColor(R.color.red))
                        .update();
                ToastUtils.toast("APP 检查更新");
            }
        });
        mBridgeScrollWebView.registerHandler("exitApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.exitApp();
            }
        });
        mBridgeScrollWebView.registerHandler("getIsAgreePrivacy", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsonObject jsonObject = new JsonObject();
                // Replies {"isAgreePrivacy":true} or {"isAgreePrivacy":false} from stored
                // settings.
                jsonObject.addProperty("isAgreePrivacy",SettingSPUtils.getInstance().isAgreePrivacy());
                function.onCallBack(jsonObject.toString());
                Log.d("webviewbridge",jsonObject.toString());
            }
        });
        mBridgeScrollWebView.registerHandler("setIsAgreePrivacy", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The payload is ignored; the flag is always set to true.
                SettingSPUtils.getInstance().setIsAgreePrivacy(true);
            }
        });
        registerCallAlipay();
        registerCallWxpay();
        registerGetAppVersion();
        registerRequestPermission();
    }

    /**
     * Maps page-supplied names case-insensitively to system permission groups and expands each
     * group into its permissions, concatenated in input order. For example, ["camera","storage"]
     * becomes the camera permissions followed by the storage permissions. Names that match no case
     * go to getPermissions unchanged, duplicates are kept, and the array and each entry must be
     * non-null.
     */
    protected  String[] getRequestPermissions(String[] permissions) {
        // 将网页传入的权限组名映射为系统权限组，再展开为具体权限
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permissionGroup = permissions[i];
            switch (permissionGroup.toUpperCase()) {
                case "STORAGE":
                    permissionGroup = "android.permission-group.STORAGE";
                    break;
                case "CAMERA":
                    permissionGroup = "android.permission-group.CAMERA";
                    break;
                case "CALENDAR":
                    permissionGroup = "android.permission-group.CALENDAR";
                    break;
                case "CONTACTS":
                    permissionGroup = "android.permission-group.CONTACTS";
                    break;
                case "PHONE":
                    permissionGroup = "android.permission-group.PHONE";
                    break;
                case "LOCATION":
                    permissionGroup = "android.permission-group.LOCATION";
                    break;
                case "MICROPHONE":
                    permissionGroup = "android.permission-group.MICROPHONE";
                    break;
                case "SENSORS":
                    permissionGroup = "android.permission-group.SENSORS";
                    break;
                case "SMS":
                    permissionGroup = "android.permission-group.SMS";
                    break;
            }
            permissionList.addAll(Arrays.asList(PermissionConstants.getPermissions(permissionGroup)));
        }
        int permissionListSize = permissionList.size();
        String[] rePermissionList = new String[permissionListSize];
        for (int i = 0; i < permissionListSize; i++) {
            rePermissionList[i] = permissionList.get(i);
        }
        return rePermissionList;
    }

    protected void registerRequestPermission(){
        mBridgeScrollWebView.registerHandler("requestPermission", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Expects a JSON payload whose permissions field is an array of group names.
                RequestPermissionParams requestData =new Gson().fromJson(data,RequestPermissionParams.class);  //解析后保存进对象
                String[] permissions = getRequestPermissions(requestData.permissions);
                boolean isGranted = PermissionUtils.isGranted(permissions);

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isGranted",isGranted);
                // The reply reflects the state at call time and is sent before any prompt; a grant
                // made later is not reported through this callback.
                function.onCallBack(jsonObject.toString());

                // After a 300 ms delay, a system request is made only when some permission was
                // missing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("console", "Delayed task executed after 0.2 seconds.");
                        // 在此处编写要延迟执行的代码
                        if (!isGranted){
                            PermissionUtils.permission(permissions).request();
                        }

                    }
                }, 300); // 延迟时间为300毫秒
            }
        });
    }

    protected void registerCallAlipay() {
        mBridgeScrollWebView.registerHandler("callAlipay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The payload's params field carries the order string handed to payV2.
                AlipayRequestParams alipayRequestParams =new Gson().fromJson(data,AlipayRequestParams.class);  //解析后保存进对象
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // payV2 blocks until payment ends, which is why this runs on a new thread
                        // rather than the bridge's calling thread.
                        PayTask alipay = new PayTask((Activity)mContext);
                        Map<String, String> result = alipay.payV2(alipayRequestParams.params, true);  //params即网页传入的APP支付订单信息字符串
                        Log.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = FLAG_ALIPAY;
                        msg.obj = result;
                        // Sends the result back through mHandler, so notifyAlipayPayResult runs on
                        // the handler's thread rather than this worker.
                        mHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                new Thread(payRunnable).start();
            }
        });
    }

    protected void registerCallWxpay() {
        mBridgeScrollWebView.registerHandler("callWxpay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                WxpayRequestParams wxpayRequestParams =new Gson().fromJson(data,WxpayRequestParams.class);  //解析后保存进对象
                Log.i("wxpayorder", data);
                WxpayRequestParams.Params wxpayParams =wxpayRequestParams.params;
                // The appId from the payload both creates the API and registers the app before the
                // request is built.
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxpayParams.appId);
                api.registerApp(wxpayParams.appId);
                // Each PayReq field is copied one-to-one from the payload's params object.
                PayReq request = new PayReq();
                request.appId = wxpayParams.appId;
                request.partnerId = wxpayParams.partnerId;
                request.prepayId= wxpayParams.prepayId;
                request.packageValue = wxpayParams.packageValue;
                request.nonceStr= wxpayParams.nonceStr;
                request.timeStamp= wxpayParams.timeStamp;
                request.sign= wxpayParams.sign;
                request.signType = wxpayParams.signType;
                // Nothing is sent back through function; the payment outcome is not delivered by
                // this handler.
                api.sendReq(request);
            }
        });
    }


    protected void registerGetAppVersion() {
        mBridgeScrollWebView.registerHandler("getAppVersion", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsonObject jsonObject = new JsonObject();
                // Replies with a JSON object holding versionCode and versionName.
                jsonObject.addProperty("versionCode", CommonUtils.getAppVersionCode());
                jsonObject.addProperty("versionName", CommonUtils.getAppVersionName());
                function.onCallBack(jsonObject.toString());
            }
        });
    }


}
