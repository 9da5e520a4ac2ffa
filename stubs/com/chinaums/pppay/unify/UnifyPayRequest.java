// Stand-in for the chinaums unified pay SDK's com.chinaums.pppay.unify.UnifyPayRequest (not served): one payment
// handed to the plug-in, its channel ("01" WeChat, "02" Alipay, "03" UnionPay, "04" Alipay mini program) and data.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
