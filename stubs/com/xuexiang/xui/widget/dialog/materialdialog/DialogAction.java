package com.xuexiang.xui.widget.dialog.materialdialog;

/**
 * Stand-in for XUI: which dialog button was tapped.
 */
public enum DialogAction {
    POSITIVE
}
