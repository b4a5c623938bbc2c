/*
 * Shows a non-cancelable privacy consent dialog whose inflated custom view supplies the text view
 * and the agree and cancel buttons. The text is built as a spannable string with two clickable
 * spans, and each span opens WebActivity with its own URL. Agree hands control to the caller's
 * callback, or dismisses the dialog if there is none; cancel dismisses it and exits the app.
 * buildFromHtml is a second way to fill a text view: it puts anchor tags into a string resource
 * and renders it as HTML. showPrivacyDialog uses the spannable path.
 */
package cn.pelterix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.pelterix.R;
import cn.pelterix.WebActivity;

import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.GravityEnum;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.app.ActivityUtils;

/**
 * 显示隐私弹框
 *
 */
public final class PrivacyUtils {

    /**
     * Throwing here keeps the class static-only, even if the private constructor is reached by
     * reflection.
     */
    private PrivacyUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private final static String AGREEMENT_URL = "https://m.market.example/app/agreement";
    private final static String PRIVACY_URL = "https://m.market.example/app/privacy";

    /**
     * 显示隐私弹框
     * 使用spannableString构建文本
     */
    public static Dialog showPrivacyDialog(Context context, MaterialDialog.SingleButtonCallback submitListener) {
        // Because of cancelable(false), back presses and outside touches do not close the dialog,
        // so only the two custom buttons end it.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_privacy, true)
                .title("服务协议和隐私政策")
                .titleGravity(GravityEnum.CENTER)
                .titleColorRes(R.color.darkGray)
                .cancelable(false)
                .show();
        buildFromSpannableString(context, dialog.findViewById(R.id.tv_privacy));
        dialog.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A supplied callback receives the dialog with POSITIVE, and the dialog stays open
                // unless that callback dismisses it.
                if (submitListener != null) {
                    submitListener.onClick(dialog, DialogAction.POSITIVE);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The app exits after the dialog is dismissed, so declining consent leaves no way
                // to keep using it.
                XUtil.exitApp();
            }
        });
        return dialog;
    }

    /**
     * 使用html字符串构建自定义链接文本
     *
     * @param tvPrivacy
     */
    private static void buildFromHtml(TextView tvPrivacy) {
        String agreementLink = "<a href=\"" + AGREEMENT_URL + "\">《中网市场服务协议》</a>";
        String privacyLink = "<a href=\"" + PRIVACY_URL + "\">《中网市场隐私政策》</a>";
        // Each placeholder in the resource is swapped for an anchor tag. If the resource lacks a
        // placeholder, replace leaves the text as it was.
        String privacyContent = ResUtils.getString(R.string.content_privacy)
                .replace("{{AGREEMENT_LINK}}", agreementLink)
                .replace("{{PRIVACY_LINK}}", privacyLink);
        tvPrivacy.setText(Html.fromHtml(privacyContent));
        // Without LinkMovementMethod the links and spans would render but would not respond to
        // taps.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void buildFromSpannableString(Context context, TextView tvPrivacy) {
        tvPrivacy.setText(getPrivacyContent(context));
        // This movement method routes taps on the text to the ClickableSpan objects built below.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static SpannableStringBuilder getPrivacyContent(Context context) {
        // The leading full-width spaces indent each paragraph. Only the two appended link strings
        // carry spans, so taps elsewhere in the text do nothing.
        return new SpannableStringBuilder()
                .append("　　请你务必慎重阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，")
                .append("包括但不限于：为了向你提供文章发布、内容分享等服务，")
                .append("我们需要收集你的设备信息、操作日志等个人信息。")
                .append("你可以在\"设置\"中查看、变更、删除个人信息并管理你的授权。\n")
                .append("　　(1) 《隐私政策》中关于设备用户信息的收集和使用说明。\n")
                .append("　　(2) 《隐私政策》中与第三方SDK类服务商数据共享、相关信息收集和使用说明。\n")
                .append("　　你可以阅读").append(getAgreementLink(context, AGREEMENT_URL)).append("和")
                .append(getPrivacyLink(context, PRIVACY_URL)).append("了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。");
    }

    private static SpannableString getAgreementLink(final Context context, String url) {
        String agreementName = ResUtils.getString(R.string.lab_agreement_name);
        // The label resource is a format pattern, and String.format fills its specifier with the
        // app name before the span is built.
        agreementName = String.format(agreementName, ResUtils.getString(R.string.app_name));
        final SpannableString spannableString = new SpannableString(agreementName);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context it is
                // started from is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(WebActivity.WEB_URL, url);
                ActivityUtils.startActivity(intent);
            }
        };
        // The span covers the whole label, from 0 to its length. INCLUSIVE_EXCLUSIVE means text
        // inserted at the start joins the link, while text appended after it does not.
        spannableString.setSpan(clickableSpan, 0, agreementName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private static SpannableString getPrivacyLink(final Context context, String url) {
        // This method mirrors getAgreementLink, using the privacy label resource and the URL
        // passed in.
        String privacyName = ResUtils.getString(R.string.lab_privacy_name);
        privacyName = String.format(privacyName, ResUtils.getString(R.string.app_name));
        final SpannableString spannableString = new SpannableString(privacyName);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(WebActivity.WEB_URL, url);
                ActivityUtils.startActivity(intent);
            }
        };
        spannableString.setSpan(clickableSpan, 0, privacyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


}
