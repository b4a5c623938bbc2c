/*
 * Plain data holder: one public field wraps a nested object of public string fields.
 */
package cn.pelterix.wxpay;

public class WxpayRequestParams {
    /**
     * Starts null, since nothing here creates a Params instance.
     */
    public Params params;

    public static class Params {
        public String sign;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String packageValue;
        public String appId;
        public String signType;
    }
}
