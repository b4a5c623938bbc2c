package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Stand-in for XUI: a dialog of an icon and title, a text or a custom view, and a positive button.
 */
public class MaterialDialog extends Dialog {

    MaterialDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {

        private final Context mContext;
        private int mCustomView;
        private boolean mWrapInScrollView;
        private CharSequence mTitle;
        private int mTitleGravity = Gravity.START;
        private int mTitleColorRes;
        private boolean mCancelable = true;
        private int mIconRes;
        private CharSequence mContent;
        private int mPositiveText;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            mCustomView = layoutRes;
            mWrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder titleGravity(GravityEnum gravity) {
            mTitleGravity = gravity.gravity;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            mTitleColorRes = colorRes;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder iconRes(int iconRes) {
            mIconRes = iconRes;
            return this;
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder positiveText(int textRes) {
            mPositiveText = textRes;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(mContext);
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            if (mTitle != null) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTextSize(18);
                title.setGravity(mTitleGravity | Gravity.CENTER_VERTICAL);
                title.setCompoundDrawablePadding(pad / 2);
                title.setCompoundDrawablesWithIntrinsicBounds(mIconRes, 0, 0, 0);
                if (mTitleColorRes != 0) {
                    title.setTextColor(mContext.getResources().getColor(mTitleColorRes));
                }
                root.addView(title);
            }
            if (mContent != null) {
                TextView content = new TextView(mContext);
                content.setText(mContent);
                content.setPadding(0, pad, 0, pad);
                root.addView(content);
            }
            // Content and a custom view can both be set here and stack in that order, whereas the
            // library's Builder throws an IllegalStateException when both are set.
            if (mCustomView != 0) {
                View custom = LayoutInflater.from(mContext).inflate(mCustomView, root, false);
                if (mWrapInScrollView) {
                    ScrollView scroll = new ScrollView(mContext);
                    scroll.addView(custom);
                    custom = scroll;
                }
                root.addView(custom);
            }
            if (mPositiveText != 0) {
                Button positive = new Button(mContext);
                positive.setText(mPositiveText);
                positive.setOnClickListener(v -> dialog.dismiss());
                root.addView(positive);
            }
            dialog.setContentView(root);
            dialog.setCancelable(mCancelable);
            dialog.show();
            return dialog;
        }
    }
}
