package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

/**
 * Stand-in for XUpdate: told when an update check fails.
 */
public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
