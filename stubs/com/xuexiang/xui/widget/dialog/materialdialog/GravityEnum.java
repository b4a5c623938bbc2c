package com.xuexiang.xui.widget.dialog.materialdialog;

import android.view.Gravity;

/**
 * Stand-in for XUI: where a dialog's title stands.
 */
public enum GravityEnum {
    CENTER(Gravity.CENTER_HORIZONTAL);

    final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }
}
