package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the JsBridge library: a handler that the page calls by name.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
