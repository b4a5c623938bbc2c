/*
 * Replaces WXAPIFactory in Robolectric tests: createWXAPI returns a dynamic proxy that stores each
 * request given to sendReq, and the app id given to registerApp, in static fields that tests read
 * and that the resetter clears before the next test.
 */
package cn.pelterix;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Test shadow: the WeChat app is not here, so the requests handed to the SDK are kept. */
@Implements(WXAPIFactory.class)
public class ShadowWXAPIFactory {

    static final List<BaseReq> sent = new ArrayList<>();
    static String registered;

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) {
                sent.add((BaseReq) a[0]);
            } else if (m.getName().equals("registerApp")) {
                registered = (String) a[0];
            }
            // Methods returning boolean, sendReq among them, answer true so the caller sees
            // success; any other method gives null.
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }

    @Resetter
    public static void reset() {
        sent.clear();
        registered = null;
    }
}
