/*
 * Requests temporary credentials with an AssumeRole call. It builds the request parameters, signs
 * them with HMAC-SHA1 keyed by the access key secret, and appends them as query parameters to the
 * URL chosen by StsHttpHelper.proxyInfo. It then sends a GET asynchronously on the shared
 * StsHttpHelper client. The response is parsed into a TokenBean, and its Expiration is converted
 * to epoch milliseconds in StsExpireTimeMs. The outcome goes to the StsServerInterface callback,
 * which is invoked on the OkHttp callback thread.
 */
package sts.token;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.nornezo.stshelper.Iinterface.ImplBase;
import com.nornezo.stshelper.Iinterface.StsServerInterface;
import com.nornezo.stshelper.bean.CredentialsBean;
import com.nornezo.stshelper.bean.ProxyUrlInfo;
import com.nornezo.stshelper.bean.STSConfig;
import com.nornezo.stshelper.bean.TokenBean;
import com.nornezo.stshelper.utils.STSLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import sts.http.StsHttpHelper;

public class AssumeRoleImpl implements ImplBase {
    @Override
    public void assumeRole(STSConfig config, final StsServerInterface callback) {
        Request.Builder builder = new Request.Builder();
        // A null config throws here, before any request is built, instead of being reported
        // through the callback.
        if (config == null) {
            throw new RuntimeException("please init first !");
        }
        UUID uuid = UUID.randomUUID();
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        // Moves the local time back by the zone and daylight offsets, so formatting with the
        // default time zone prints the UTC clock time; for example, local 12:00 at UTC+8 becomes
        // 04:00 and is printed as T04:00:00Z.
        int zoneOffset = cd.get(Calendar.ZONE_OFFSET);
        int dstOffset = cd.get(Calendar.DST_OFFSET);
        cd.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        date = cd.getTime();
        // Stays null if formatting throws; the Timestamp is then signed as an empty value.
        String UTCDate = null;
        try {
            UTCDate = df.format(date);
        } catch (Exception e) {
        }
        String Format = "JSON";
        String Version = "2015-04-01";
        String AccessKeyId = config.getAccessKeyId();
        String SignatureMethod = "HMAC-SHA1";
        String SignatureVersion = "1.0";
        // A fresh random UUID gives every request a distinct nonce.
        String SignatureNonce = uuid.toString();
        String RoleArn = config.getRoleArn();
        String RoleSessionName = "client";

        String Action = "AssumeRole";

        // TreeMap iterates keys in ascending order, which fixes the parameter order in both the
        // string to sign and the query, from AccessKeyId first to Version last.
        TreeMap<String, String> sortMap = new TreeMap<>();
        sortMap.put("SignatureVersion", SignatureVersion);
        sortMap.put("Format", Format);
        sortMap.put("Timestamp", UTCDate);
        sortMap.put("RoleArn", RoleArn);
        sortMap.put("RoleSessionName", RoleSessionName);
        sortMap.put("AccessKeyId", AccessKeyId);
        sortMap.put("SignatureMethod", SignatureMethod);
        sortMap.put("Version", Version);
        sortMap.put("Action", Action);
        sortMap.put("SignatureNonce", "" + SignatureNonce);

        String AccessKeySecret = config.getAccessKeySecret();
        String stringToSign = null;
        String signature = "";
        StringBuilder sb = new StringBuilder();
        for (String key : sortMap.keySet()) {
            String value = sortMap.get(key);
            sb.append("&");
            sb.append(key);
            sb.append("=");
            // Only Timestamp and RoleArn are percent-encoded at this step and the others are
            // appended raw; the joined string is encoded again below, so in these two a colon
            // becomes %3A and then %253A.
            if (key.equals("Timestamp") || key.equals("RoleArn")) {
                String encoded = "";
                if (value != null) {
                    try {
                        encoded = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                sb.append(encoded);
            } else {
                sb.append(value);
            }
        }
        stringToSign = sb.toString();
        // Every pair was prefixed with '&', so the first character is dropped to remove the
        // leading separator.
        if (!TextUtils.isEmpty(stringToSign) && stringToSign.length() > 0) {
            stringToSign = stringToSign.substring(1);
        }
        String encodedToSign = "";
        if (stringToSign != null) {
            try {
                encodedToSign = URLEncoder.encode(stringToSign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        // The canonical string joins the method, the encoded path '/' as %2F, and the encoded
        // query with '&'.
        stringToSign = "GET"
                + "&"
                + "%2F"
                + "&"
                + encodedToSign;
        try {
            // The key bytes come from getBytes() with the platform default charset, while the
            // signed message uses UTF-8.
            String key = AccessKeySecret + "&";
            Mac mac = null;
            mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(),
                    "HmacSHA1");
            mac.init(secretKey);
            byte[] rawHmac = mac.doFinal(stringToSign.getBytes("UTF-8"));
            String signMsg = null;

            // NO_WRAP keeps the Base64 signature free of line breaks, so it forms a single query
            // value.
            signMsg = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
            signature = signMsg;
        } catch (Exception e) {
        }
        // Signature is added only after signing, so it is never part of the signed string; it is
        // still sent as an empty string if signing threw.
        sortMap.put("Signature", signature);

        ProxyUrlInfo proxy = StsHttpHelper.proxyInfo(config);
        if (proxy.isProxy) {
            builder.addHeader("HOST", proxy.host);
        }
        Uri.Builder rb = Uri.parse(proxy.url).buildUpon();
        // appendQueryParameter encodes each key and value, so the query carries the same sorted
        // parameters plus Signature.
        for (String key : sortMap.keySet()) {
            String value = sortMap.get(key);

            rb = rb.appendQueryParameter(key, value);
        }
        Request request = builder
                .url(rb.build().toString())
                .get()
                .build();

        // Creates the shared client on first use; later calls from either request implementation
        // reuse it.
        if (StsHttpHelper.client == null) {
            StsHttpHelper.client = new OkHttpClient.Builder().build();
        }
        StsHttpHelper.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors go to StsHttpHelper.handleFailure along with the caller's
                // callback.
                StsHttpHelper.handleFailure(e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any exception while reading or parsing the body, including a null body, is
                // reported as failure code 0102.
                try {
                    String result = response.body().string();
                    TokenBean tokenBean = JSON.parseObject(result, TokenBean.class);
                    // A body without Credentials is reported as failure 0102, with the raw content
                    // included in the message.
                    if (tokenBean != null && tokenBean.Credentials != null) {
                        CredentialsBean js = tokenBean.Credentials;

                        long time;
                        String Expiration = js.getExpiration();
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            // The Expiration is read as UTC, so a value ending in Z is not shifted
                            // by the device's time zone.
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date date = sdf.parse(Expiration);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            time = calendar.getTimeInMillis();
                        } catch (ParseException e) {
                            STSLog.logError("无法转换的时间");
                            // An unparseable Expiration falls back to now plus 15 minutes (900000
                            // ms), so the credentials are still delivered.
                            time = System.currentTimeMillis() + 15 * 60 * 1000;
                        }
                        js.StsExpireTimeMs = time;
                        callback.getTokenSuccess(tokenBean.Credentials);
                    } else {
                        callback.getTokenFailed("0102", "java bean 为空, content = " + result);
                    }
                } catch (Exception e) {
                    callback.getTokenFailed("0102", "无法解析的数据");
                }


            }
        });

    }
}
