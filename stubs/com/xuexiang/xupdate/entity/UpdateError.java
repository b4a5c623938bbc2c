package com.xuexiang.xupdate.entity;

/**
 * Stand-in for XUpdate: why an update check failed. 2001: not on Wi-Fi; 2004: no newer version.
 */
public class UpdateError extends Exception {

    private final int mCode;

    public UpdateError(int code, String message) {
        super(code + ": " + message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
