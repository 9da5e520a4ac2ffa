/*
 * Requests credentials by POSTing a JSON body to the URL from StsHttpHelper.proxyInfo on the
 * shared StsHttpHelper client. The body holds tvId, tvId9, a millisecond timestamp and an MD5
 * sign. The sign is the lowercase hex MD5 of tvId, a token derived from a fixed string, and the
 * timestamp. The response is parsed directly as a CredentialsBean, its Expiration is converted to
 * StsExpireTimeMs, and the result is reported to the StsServerInterface callback on the OkHttp
 * callback thread.
 */
package sts.token;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornezo.stshelper.Iinterface.ImplBase;
import com.nornezo.stshelper.Iinterface.StsServerInterface;
import com.nornezo.stshelper.bean.CredentialsBean;
import com.nornezo.stshelper.bean.ProxyUrlInfo;
import com.nornezo.stshelper.bean.STSConfig;
import com.nornezo.stshelper.utils.STSLog;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import sts.http.StsHttpHelper;

public class TvIdTokenImpl implements ImplBase {
    @Override
    public void assumeRole(STSConfig config, final StsServerInterface callback) {
        // A missing config or a failed checkWasuParam throws before any request is made, instead
        // of being reported through the callback.
        if (config == null || !config.checkWasuParam()) {
            throw new IllegalArgumentException("请检查初始化参数！");
        }
        Request.Builder builder = new Request.Builder();
        // This one timestamp goes into both the body and the signed string, so the two always
        // agree.
        long time = System.currentTimeMillis();

        int i = 0;
        StringBuffer str_2 = new StringBuffer();
        String str_1 = "ybeWk3_dsXt3s0_6ree5vjdla8_ju5suaaw3";

        // the signing token is every second character, reversed
        while (i < 36) {
            if (i % 2 == 0) {
                str_2.append(str_1.charAt(i));
            }
            i++;
        }
        String token = str_2.reverse().toString();
        JSONObject object = new JSONObject();
        object.put("tvId", config.getTvid());
        object.put("tvId9", config.getTvid9());
        object.put("time", time + "");

        // The signed input is tvId, then the token, then the time, joined with no separators;
        // getBytes uses the platform default charset.
        String s = config.getTvid() + token + time;
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("md5");
            byte[] md5 = md.digest(s.getBytes());
            // Signum 1 reads the digest as unsigned, so the hex never has a minus sign; leading
            // zero digits are lost, so the loop left-pads to 32, e.g. a digest starting with byte
            // 0x0a gives 31 digits and one '0' is added.
            BigInteger bigInt = new BigInteger(1, md5);
            s = bigInt.toString(16);
            for (int mm = s.length(); mm < 32; ++mm) {
                s = "0" + s;
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new RuntimeException("没有这个md5算法！");
        }
        object.put("sign", s);
        ProxyUrlInfo proxy = StsHttpHelper.proxyInfo(config);
        if (proxy.isProxy) {
            builder.addHeader("HOST", proxy.host);
        }
        String url = proxy.url;
        MediaType type = MediaType.get("application/json; charset=utf-8");
        // The JSONObject is serialized and sent as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(type, object.toJSONString());
        Request request = builder
                .url(url)
                .post(body)
                .build();

        if (StsHttpHelper.client == null) {
            StsHttpHelper.client = new OkHttpClient.Builder().build();
        }
        StsHttpHelper.client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        StsHttpHelper.handleFailure(e, callback);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String result = response.body().string();
                            CredentialsBean credentialsBean
                                    = JSON.parseObject(result, CredentialsBean.class);
                            // The body must itself be the credentials object; a null bean or an
                            // empty AccessKeyId counts as failure 0102, with the raw content
                            // included.
                            if (credentialsBean != null &&
                                    !TextUtils.isEmpty(credentialsBean.getAccessKeyId())) {
                                long time;
                                String Expiration = credentialsBean.getExpiration();
                                try {
                                    // Here Expiration is parsed as 'yyyy-MM-dd HH:mm:ss' in the
                                    // device's default time zone, unlike the UTC format read by
                                    // AssumeRoleImpl.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date = dateFormat.parse(Expiration);
                                    time = date.getTime();
                                } catch (ParseException e) {
                                    STSLog.logError("无法转换的时间");
                                    // An unparseable Expiration falls back to now plus 15 minutes,
                                    // so the credentials are still delivered.
                                    time = System.currentTimeMillis() + 15 * 60 * 1000;
                                }
                                credentialsBean.StsExpireTimeMs = time;
                                callback.getTokenSuccess(credentialsBean);
                            } else {
                                callback.getTokenFailed("0102", "java bean 为空, content = " + result);
                            }
                        } catch (Exception e) {
                            // Any exception while reading or parsing, including a null body, is
                            // reported as failure 0102.
                            callback.getTokenFailed("0102", "无法解析的数据");
                        }

                    }
                });
    }
}
