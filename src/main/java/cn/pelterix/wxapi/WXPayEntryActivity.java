/*
 * Receives results from the WeChat open SDK and shows the payment outcome. In onCreate and
 * onNewIntent, the intent goes to IWXAPI.handleIntent, which calls back onReq or onResp. onResp
 * keeps only pay responses, stores the errCode in resultCode and posts updateUI to the main
 * thread. updateUI maps success, failure and cancel to text and colors. The OK button finishes the
 * activity, and on create the status bar is made transparent and full screen in an order that
 * depends on the device.
 */
package cn.pelterix.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pelterix.R;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xutil.tip.ToastUtils;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    protected Button mBtnOK;
    protected TextView mTvResult;
    /**
     * Holds the errCode of the most recent pay response and stays 0 until one arrives.
     */
    protected int resultCode;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wxpay);

        // The api must exist before handleIntent and onNewIntent use it. The handler passed is
        // this activity, so the SDK delivers its callbacks to onReq and onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        initStatusBar();
        initView();
    }

    protected void initView() {
        mBtnOK = findViewById(R.id.btn_ok);
        mTvResult = findViewById(R.id.tv_result);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected void paySuccess() {
        mTvResult.setText("支付成功!");
        mTvResult.setTextColor(getResources().getColor(R.color.darkGray));
    }

    protected void payFailed() {
        mTvResult.setText("支付失败!");
        mTvResult.setTextColor(getResources().getColor(R.color.red));
    }

    protected void payCanceled() {
        mTvResult.setText("支付已取消!");
        mTvResult.setTextColor(getResources().getColor(R.color.blue));
    }

    //修改UI主线程刷新
    protected void updateUI(BaseResp resp) {
        // Any errCode other than these three matches no branch, so the result text keeps whatever
        // the layout set.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            //支付成功（显示已完成）
            paySuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
            //支付失败（提示重试，引导至付款方式选择）
            payFailed();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            //支付取消(标记未付款并显示未完成，进入列表后需要重新发起支付  )
            payCanceled();
        }
    }

    private void initStatusBar() {
        // Both branches make the same two calls, but devices on the list get fullScreen first and
        // translucent second, while all others get the reverse order.
        if (isStrangePhone()) {
            //设置全屏
            StatusBarUtils.fullScreen(this);
            //深色透明
            StatusBarUtils.translucent(this, Color.TRANSPARENT);
        } else {
            //透明
            StatusBarUtils.translucent(this, Color.TRANSPARENT);
            //全屏
            StatusBarUtils.fullScreen(this);
        }

    }

    /**
     * 比较奇怪的移动
     */
    protected boolean isStrangePhone() {
        // Because && binds tighter than ||, each manufacturer check applies only to the device
        // code just before it. For example, device "V4" from another maker yields false, while
        // "mx5" matches from any maker.
        return "mx5".equalsIgnoreCase(Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(Build.DEVICE)
                || "hermes".equalsIgnoreCase(Build.DEVICE)
                || "V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER)
                || "m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || "PD1803".equalsIgnoreCase(Build.DEVICE) && "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, which is then handed to the
        // SDK like the one in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        ToastUtils.toast("正在发起微信支付");
        Log.d(TAG, "正在发起微信支付" + baseReq.openId);
    }

    @Override
    public void onResp(final BaseResp baseResp) {
        //支付回调
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            resultCode = baseResp.errCode;
            Log.d(TAG, "onPayFinish,errCode=" + baseResp.errCode);
            // The background thread only hops back with runOnUiThread, so updateUI always touches
            // the views on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 更新UI
                            updateUI(baseResp);
                        }
                    });
                }
            }).start();
        }
    }
}
