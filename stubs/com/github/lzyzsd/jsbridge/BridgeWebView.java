package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JsBridge library's web view. Messages from the page arrive as URLs
 * {@code jsbridge://call?handler=NAME&id=ID&data=DATA} (no handler: the default handler) and
 * {@code jsbridge://reply?id=ID&data=DATA}; the app answers through {@code javascript:} URLs.
 */
public class BridgeWebView extends WebView {

    static final String SCHEME = "jsbridge";

    /** The page's side of the bridge, given to each finished page by BridgeWebViewClient. */
    static final String PAGE_SCRIPT = "javascript:(function(){if(window.JsBridge)return;"
            + "var n=0,cbs={},hs={};"
            + "function send(u){var f=document.createElement('iframe');f.style.display='none';f.src=u;"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.remove();},0);}"
            + "function q(d){return encodeURIComponent(d==null?'':(typeof d=='string'?d:JSON.stringify(d)));}"
            + "window.JsBridge={callHandler:function(h,d,cb){var id='js'+(++n);if(cb)cbs[id]=cb;"
            + "send('jsbridge://call?handler='+encodeURIComponent(h||'')+'&id='+id+'&data='+q(d));},"
            + "registerHandler:function(h,f){hs[h]=f;},"
            + "_reply:function(id,d){var c=cbs[id];delete cbs[id];if(c)c(d);},"
            + "_call:function(h,d,id){var f=hs[h];if(f)f(d,function(r){send('jsbridge://reply?id='+id+'&data='+q(r));});}};"
            + "document.dispatchEvent(new Event('JsBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private BridgeHandler defaultHandler;
    private int nextId;

    public BridgeWebView(Context context) {
        super(context);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler; its reply comes back by id to the callback. */
    public void callHandler(String name, String data, CallBackFunction callback) {
        String id = "app" + (++nextId);
        if (callback != null) {
            callbacks.put(id, callback);
        }
        loadUrl("javascript:JsBridge._call(" + quote(name) + "," + quote(data) + "," + quote(id) + ")");
    }

    /** Handles a bridge URL from the page; false when the URL is not a bridge message. */
    boolean handleMessage(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || !SCHEME.equals(uri.getScheme())) {
            return false;
        }
        String id = uri.getQueryParameter("id");
        String data = uri.getQueryParameter("data");
        if ("reply".equals(uri.getHost())) {
            CallBackFunction callback = callbacks.remove(id);
            if (callback != null) {
                callback.onCallBack(data);
            }
            return true;
        }
        String name = uri.getQueryParameter("handler");
        BridgeHandler handler = name == null || name.isEmpty() ? defaultHandler : handlers.get(name);
        if (handler != null) {
            handler.handler(data, reply -> loadUrl("javascript:JsBridge._reply(" + quote(id) + "," + quote(reply) + ")"));
        }
        return true;
    }

    private static String quote(String s) {
        return s == null ? "null" : JSONObject.quote(s);
    }
}
