package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the JsBridge library: receives the other side's reply.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
