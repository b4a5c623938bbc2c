/*
 * Holds one public string of request parameters and has no behavior.
 */
package cn.pelterix.alipay;

public class AlipayRequestParams
{
    public String params;
}
