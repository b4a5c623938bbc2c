/*
 * Pulls resultStatus and result out of a pay result map; a null map or a missing key leaves that
 * field null.
 */
package cn.pelterix.alipay;

import java.util.Map;

/**
 * The Alipay SDK's payV2 result map.
 */
public class AlipayPayResult {

    private final String resultStatus;
    private final String result;

    public AlipayPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
