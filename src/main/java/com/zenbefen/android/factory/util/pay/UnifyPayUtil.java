/*
 * Turns the JSON payment parameters from a web page into an order and starts one of three payment
 * paths, chosen by payType. Type "0" opens a WeChat mini program page with the parameters as a
 * query string. Types "1" and "2" sign the order, POST it from a background task, and pass the
 * returned appPayRequest to the unified pay plugin or the UnionPay assistant. Results come back as
 * EventBus events, which reach the instance because its constructor registers it. The matching
 * handler forwards the result to the callback stored by goUnifyPay and then unregisters. payKind
 * and webOrderStr are shared by goUnifyPay, the task and the handlers, so goUnifyPay must run
 * first.
 */
package com.zenbefen.android.factory.util.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.chinaums.pppay.unify.SocketFactory;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.zenbefen.android.factory.CompWuHuUnifyPay.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.ThirdPlatVariable;
import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.LogUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnifyPayUtil {

    private static UnifyPayUtil unifyPayUtil;
    /**
     * Request body for types "1" and "2", or query string for type "0"; written by goUnifyPay and
     * read later by GetPrepayIdTask.doInBackground on a worker thread.
     */
    private String webOrderStr;
    private String payKind; //payType :"0"  微信支付，"1" 支付宝小程序支付，"2"  银联支付
    /**
     * Set by goUnifyPay and invoked by onEventMainThread; it stays null until goUnifyPay has run.
     */
    private CallBackFunction payCallBack = null;
    private Activity activity;

    public UnifyPayUtil(Activity activity) {
        // Registering here is what lets onEventMainThread receive results; every handler branch
        // unregisters after delivering, so a later result reaches this instance only if it
        // registers again.
        EventUtil.getInstance().register(this);
        this.activity = activity;
    }

    public UnifyPayUtil getInstance(Activity activity) {
        if (unifyPayUtil == null) {
            unifyPayUtil = new UnifyPayUtil(activity);
        }
        return unifyPayUtil;
    }

    public void goUnifyPay(String params, CallBackFunction payCallBack) {
        this.payCallBack = payCallBack;
        LogUtil.d("unifypay", "获取h5支付参数：" + params);
        try {
            // Any JSONException, for example a missing payType, divisionFlag or MD5Key, is only
            // logged, and the callback is then never invoked.
            JSONObject paramsObj = new JSONObject(params);
            payKind = paramsObj.getString("payType");
            // payType is removed so it is neither signed nor sent, and signType is fixed before
            // signing so it is covered by the signature.
            paramsObj.remove("payType");
            paramsObj.remove("goods");
            paramsObj.put("signType", "SHA256");
            if (paramsObj.getBoolean("divisionFlag")) {
                String subOrdersArrayStr = paramsObj.getString("subOrdersArray");
                JSONArray fromObject = new JSONArray();
                // The first and last characters are cut off, so "[{\"a\":1}]" becomes "{\"a\":1}",
                // which is parsed as one object and wrapped in a one-element subOrders array;
                // subOrdersArray itself stays in the order and is signed too.
                String subOrder = subOrdersArrayStr.substring(1, subOrdersArrayStr.length() - 1);
                fromObject.put(new JSONObject(subOrder));
                paramsObj.put("subOrders", fromObject);
            }
            // Added before signing so the timestamp is covered by sign.
            paramsObj.put("requestTimestamp", DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm:ss"));
            if (payKind.equals("2")) {
                paramsObj.put("msgType", "uac.appOrder");
                // The key's value is appended with no separator after the sorted string, which
                // still contains MD5Key itself; with keys b=2, a=1 and MD5Key=K this gives
                // "MD5Key=K&a=1&b=2K", because uppercase sorts first.
                String plainString = buildSignString(paramsObj) + paramsObj.getString("MD5Key");
                String hexString = getSHA256(plainString);
                paramsObj.put("sign", hexString);
                // Removed only after signing, so the key takes part in the digest but is not part
                // of the sent order.
                paramsObj.remove("MD5Key");
                webOrderStr = paramsObj.toString();
                // The task reads webOrderStr and payKind when it runs, so a second call before it
                // finishes replaces the order it posts.
                new GetPrepayIdTask().execute();
            } else if (payKind.equals("1")) {
                paramsObj.put("msgType", "trade.appPreOrder");
                String plainString = buildSignString(paramsObj) + paramsObj.getString("MD5Key");
                String hexString = getSHA256(plainString);
                paramsObj.put("sign", hexString);
                paramsObj.remove("MD5Key");
                webOrderStr = paramsObj.toString();
                new GetPrepayIdTask().execute();
            } else if (payKind.equals("0")) {
                // This path is not signed; the remaining pairs are flattened unsorted and without
                // URL encoding, each followed by "&".
                webOrderStr = getWxFormatString(paramsObj);
                IWXAPI api = WXAPIFactory.createWXAPI(activity, ThirdPlatVariable.WEIXIN_APP_ID, true);
                LogUtil.d("unifypay","wxId:"+ThirdPlatVariable.WEIXIN_APP_ID);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = ThirdPlatVariable.WEIXIN_MINI_PROGRAM_NAME; //填小程序原始id
                req.path = "pages/order/order?" + webOrderStr; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                // The boolean from sendReq is only logged; the payment result arrives later as a
                // weixin_launch_mini_program event.
                LogUtil.d("unifypay", "调用微信支付结果：" + api.sendReq(req));
            }
        } catch (JSONException e) {
            LogUtil.e("unifypay", "shibaile:" + e);
        }
    }

    /**
     * Runs on the main thread, and eventBean.action picks the branch; events with any other action
     * are ignored and leave the instance registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean == null) {
            return;
        }
        if (TextUtils.equals("weixin_launch_mini_program", eventBean.action)) {//微信支付
            String resultData = (String) eventBean.object;
            if (TextUtils.isEmpty(resultData)) {
                return;
            }
            // Only results with this prefix are handled: "backfromwxpay?a=1" leaves "a=1", which
            // is parsed into a map and sent to the callback as a JSON string.
            if (resultData.startsWith("backfromwxpay?")) {
                LogUtil.d("unifypay", "微信支付：haimianbaobao:" + resultData);
                String rawData = resultData.replace("backfromwxpay?", "");
                Map<String, String> infoMap = Go2Util.parseParams(rawData);
                payCallBack.onCallBack(JsonUtil.map2json(infoMap).toString());
                EventUtil.getInstance().unregister(this);
            }
        } else if (TextUtils.equals("cloud_quick_pay_result_action", eventBean.action)) {//银联支付
            LogUtil.d("unifypay", "云闪付支付结果向h5传递数据了：" + eventBean.object.toString());
            // The event object is passed through unchanged as its toString value, with no parsing.
            payCallBack.onCallBack(eventBean.object.toString());
            EventUtil.getInstance().unregister(this);
        } else if (TextUtils.equals("ali_mini_Pay_result_action", eventBean.action)) {//支付宝支付
            LogUtil.d("unifypay", "Alipay小程序向h5传递数据了：" + eventBean.object.toString());
            payCallBack.onCallBack(eventBean.object.toString());
            EventUtil.getInstance().unregister(this);
        }
    }


    //获取SHA256加密字符串，直接调用，传入字符串即可获得SHA256加密后字符串
    public static String getSHA256(String str) {
        // Digests the UTF-8 bytes and hex-encodes the 32-byte result into 64 lowercase characters;
        // if either exception occurs, the empty string is returned.
        MessageDigest messageDigest;
        String encodeStr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));
            encodeStr = byte2Hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    /**
     * 将byte转为16进制
     *
     * @param bytes
     * @return
     */
    private static String byte2Hex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a signed byte into 0 to 255, so -1 becomes "ff" rather than
            // "ffffffff"; a value such as 0x0a gives "a" and is padded to "0a" below.
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                //1得到一位的进行补0操作
                stringBuffer.append("0");
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }

    /**
     * 构造待签名字符串：去掉sign、sign_type及空值字段，按key升序以key=value&连接
     *
     * @param sParaTemp 请求参数
     * @return 待签名字符串
     */

    public static String buildSignString(JSONObject sParaTemp) {

        //待签名请求报文
        String content = "";

        // Every key except sign and sign_type is kept unless its value is the empty string, so
        // signType is signed.
        List<String> keys = new ArrayList<String>();
        Iterator<String> keySet = sParaTemp.keys();
        for (Iterator<String> iter = keySet; iter.hasNext(); ) {
            String key = (String) iter.next();
            try {
                if ("sign".equals(key) || "sign_type".equals(key) || sParaTemp.getString(key).equals("")) {
                    LogUtil.d("unifypay", "quchule :key:" + key + "value:" + sParaTemp.getString(key));
                    continue;
                }
            } catch (JSONException e) {
                // When getString throws, the key still falls through to keys.add, and the second
                // loop then skips it with another log.
                LogUtil.e("unifypay", "quchuleShibai:" + e);
            }
            keys.add(key);
        }

        //对key键值按字典升序排序
        Collections.sort(keys);
        StringBuilder sigSb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            try {
                String value = sParaTemp.getString(key);
                // The last pair gets no trailing "&", so two keys a=1 and b=2 give "a=1&b=2".
                if (i == keys.size() - 1) {//拼接时，不包括最后一个&字符
                    sigSb.append(key + "=" + value);
                } else {
                    sigSb.append(key + "=" + value + "&");
                }
            } catch (JSONException e) {
                LogUtil.e("unifypay", "convert:" + e);
            }
        }
        content = sigSb.toString();
        return content;
    }

    private String getWxFormatString(JSONObject paramsObj) {
        String webOrderStr = "";
        try {
            // Keys come in JSONObject's own iteration order, not sorted; if getString throws, the
            // pairs built so far are returned.
            Iterator<String> keys = paramsObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = paramsObj.getString(key);
                webOrderStr += key + "=" + value + "&";
            }
        } catch (Exception e) {
            LogUtil.e("unifypay", "getWxFormatString:" + e);
        }

        LogUtil.d("unifypay", "获取的微信支付参数：" + webOrderStr);
        return webOrderStr;
    }

    /**
     * 创建支持http和https的HttpClient，失败时返回默认HttpClient
     *
     * @return
     */
    private static HttpClient createHttpClient() {
        try {
            // An empty key store is loaded from a null stream and handed to the SDK's
            // SocketFactory, which the https scheme on port 443 then uses.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SocketFactory sf = new SocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // The thread-safe manager serves both schemes; any exception during setup falls back
            // to a plain DefaultHttpClient.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    public byte[] httpPost(String url, String entity) {
        // Returns null for a null or empty URL, a status other than 200, or any exception; a new
        // client is built for each call.
        if (null == url || url.length() == 0) {
            LogUtil.d("SDK_Sample.Util", "httpPost, url is null");
            return null;
        }

        HttpClient httpClient = createHttpClient();
        HttpPost httpPost = new HttpPost(url);

        try {
            // The body is sent as UTF-8 and the response body is returned as raw bytes.
            httpPost.setEntity(new StringEntity(entity, "utf-8"));
            httpPost.setHeader("Content-Type",
                    "text/xml;charset=UTF-8");

            HttpResponse resp = httpClient.execute(httpPost);
            if (resp.getStatusLine().getStatusCode() == 200) {
                byte[] ret = EntityUtils.toByteArray(resp.getEntity());
                return ret;
            } else {
                LogUtil.d("SDK_Sample.Util", "httpGet fail, status code = "
                        + resp.getStatusLine().getStatusCode());
                return null;
            }
        } catch (Exception e) {
            LogUtil.e("SDK_Sample.Util",
                    "httpPost exception, e = " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 向统一下单接口请求支付参数，成功后按支付类型调起支付
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, String> {

        public GetPrepayIdTask() {

        }

        /**
         * Shown in onPreExecute on the UI thread before doInBackground starts, and dismissed when
         * onPostExecute runs.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {

            dialog = ProgressDialog.show(activity, Util.getString(R.string.app_tip),
                    Util.getString(R.string.getting_prepayid));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null) {
                dialog.dismiss();
            }

            // A null result covers every httpPost failure and an empty response body, and all of
            // them show the same network error toast.
            if (result == null) {
                ToastUtil.showToast(activity, Util.getString(R.string.get_prepayid_fail, "network connect error"));
            } else {
                LogUtil.d("unifypay", "onPostExecute-->" + result);
                JSONObject resultObject;
                try {
                    resultObject = new JSONObject(result);
                    // errCode is compared ignoring case; a missing errCode throws JSONException,
                    // which the catch below turns into a failure toast.
                    if (resultObject.getString("errCode").equalsIgnoreCase("SUCCESS")) {
                        LogUtil.d("unifypay", "appPayRequest=" + resultObject.optString("appPayRequest"));
                        // isNull is true both for a missing field and for a JSON null, so neither
                        // reaches the payment calls.
                        if (resultObject.isNull("appPayRequest")) {
                            ToastUtil.showToast(activity, "服务器返回数据格式有问题，缺少“appPayRequest”字段");
                            return;
                        }

                        LogUtil.d("unifypay", R.string.get_prepayid_succ + "");

                        // payKind is read when the response arrives; type "0" never starts this
                        // task, so only "1" and "2" are handled here.
                        if (payKind.equals("1")) {//支付宝小程序支付
                            payAliPayMiniPro(resultObject.getString("appPayRequest"));
                        } else if (payKind.equals("2")) {//银联支付
                            payCloudQuickPay1(resultObject.getString("appPayRequest"));
                        }
                    } else {
                        LogUtil.d("unifypay",
                                String.format(Util.getString(R.string.get_prepayid_fail),
                                        resultObject.optString("errMsg")));
                        ToastUtil.showToast(activity, Util.getString(R.string.get_prepayid_fail, resultObject.optString("errMsg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity, Util.getString(R.string.get_prepayid_fail, String.valueOf(e.getMessage())));
                }

            }

        }

        @Override
        protected String doInBackground(Void... params) {

            String url = "https://qr.chinaums.com/netpay-route-server/api/";
            LogUtil.d("unifypay", "doInBackground, url = " + url + "支付参数：" + webOrderStr);
            // The endpoint is fixed; webOrderStr is the signed JSON built by goUnifyPay.
            byte[] buf = httpPost(url, webOrderStr);

            if (buf == null || buf.length == 0) {
                return null;
            }
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String content = new String(buf);
            LogUtil.d("unifypay", "doInBackground, content = " + content);
            return content;
        }
    }

    /**
     * 取出tn并调起云闪付支付
     */
    private void payCloudQuickPay1(String appPayRequest) {
        String tn = "空";
        try {
            // appPayRequest is itself a JSON string, and only its tn field is used here.
            JSONObject jsonObject = new JSONObject(appPayRequest);
            tn = jsonObject.getString("tn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result of this payment reaches the web page only through the
        // cloud_quick_pay_result_action branch of onEventMainThread.
        UPPayAssistEx.startPay(activity, null, null, tn, "00");
        LogUtil.d("unifypay", "云闪付支付 tn = " + tn);
    }

    /**
     * Passes appPayRequest to the unified pay plugin unparsed as payData, with a fixed channel
     * value; the result reaches the web page only through the ali_mini_Pay_result_action branch of
     * onEventMainThread.
     */
    private void payAliPayMiniPro(String appPayRequest) {
        /**
         * 1. 创建统一支付请求对象 UnifyPayRequest
         */

        UnifyPayRequest msg = new UnifyPayRequest();
        /** 2. 渠道类型 */
        msg.payChannel = "04";
        /** 3. 支付单据数据 */
        msg.payData = appPayRequest;
        /**4. 调用统一支付插件，发起支付请求 */
        UnifyPayPlugin.getInstance(activity).sendPayRequest(msg);

    }
}
