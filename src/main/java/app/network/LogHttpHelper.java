/*
 * Prepares and interprets the HTTP traffic for uploading logs. getClient supplies one OkHttpClient
 * per logstore name. buildPostRequest fills a RequestMessage with URL, body, headers and an
 * HMAC-SHA1 Authorization signature, and toOkHttpRequest turns that message into an OkHttp
 * Request. After the call, logResponse records the response and parseResponse turns it into a
 * result or a LogException. The user agent is built once and kept in UserAgentHolder for all later
 * requests.
 */
package app.network;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.core.RequestMessage;
import com.nornezo.log_service_base.model.LogStatisticConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.http.HttpMethod;

import okhttp3.Response;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import sls.logservice.LogException;
import sls.logservice.LogRequest;
import sls.logservice.LogResponseParser;
import sls.result.LogResult;
import sls.auth.AccessKeyCredentials;
import sls.auth.Credentials;
import sls.auth.SessionCredentials;
import sls.auth.StsCredentials;
import sls.body.LogRequestBody;
import sls.callback.LogCallback;
import app.response.LogResponse;
import sls.utils.CodecUtils;

public class LogHttpHelper {

    /**
     * Keyed by logstore name; entries are added by getClient and never removed in this class.
     */
    public static Map<String, OkHttpClient> clientCache = new HashMap<>();
    /**
     * 获取按 logStore 缓存的 OkHttpClient对象
     */
   public static OkHttpClient getClient(LogStatisticConfig config) {
        if(config == null){
            SLSLog.logError("getCacehOkHttpClient error ! config is null !");
            return null;
        }
        // Returns null for a null config. Settings come from the first config seen for a logstore:
        // a later config with the same logstore but other timeouts or proxy gets the cached client
        // unchanged.
        String logStoreName = config.getLogStore();
        OkHttpClient okHttpClient = clientCache.get(logStoreName);
        if(okHttpClient == null ){
            OkHttpClient.Builder builder = new OkHttpClient.Builder().followRedirects(false)
                    .followSslRedirects(false)
                    .retryOnConnectionFailure(false).cache(null);
            // A dedicated Dispatcher caps this client's concurrent asynchronous calls at
            // getMaxConcurrentRequest.
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(config.getMaxConcurrentRequest());
            // The socket timeout serves for both reads and writes; all values are in milliseconds.
            builder
                    .connectTimeout(config.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                    .dispatcher(dispatcher);
            // The HTTP proxy is used only when a host is set and the port is nonzero.
            if (config.getSlsProxyHost() != null && config.getSlsProxyPort() != 0) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(config.getSlsProxyHost(), config.getSlsProxyPort()));
                builder.proxy(proxy);
            }
            okHttpClient = builder.build();
            clientCache.put(logStoreName,okHttpClient);
        }
        return okHttpClient;
    }

    /**
     * 以安全流程来构造log的请求
     *  params : project/apiVersion/Date/Host/signMethod/SecurityToken/
     *           Content-MD5/logstores/Authorization/User-Agent
     *  Means :
     *   project : 日志服务的项目名
     *   apiVersion : api的版本，目前是0.6.0
     *   Date : 当前的GMT日期。例如：Tue, 09 Jul 2013 01:16:00 GMT
     *   Host : 请求的日志服务的域名。例如，xxx.sls.aliyuncs.com
     *   signMethod : 签名方法，目前支持hmac-sha1
     *   SecurityToken : 临时的securityToken
     *   Content-MD5 : 上传数据的md5值
     *   logstores : 签名用的logstore名
     *   Authorization : Signature的字符串
     *   User-Agent : 用户代理
     */
    public static RequestMessage buildPostRequest(LogStatisticConfig config, String content,RequestMessage requestMessage, Credentials credentials,boolean isFromCache) throws LogException {
        if(requestMessage == null){
            String logstoreName = config.getLogStore();
            String project = config.getProject();
            String endpoint = config.getEndpoint();
            String baseUrl = config.isHttpsEnable() ? "https://":"http://";
            String host = project + "." + endpoint;
            String url = baseUrl + host + "/logstores/"+ logstoreName + "/shards/lb";
            requestMessage = new RequestMessage();
            requestMessage.method = HttpMethod.POST;
            requestMessage.url = url;
        }
        String logstoreName = config.getLogStore();
        String project = config.getProject();
        String endpoint = config.getEndpoint();
        String contentType = config.getLogContentType();
        String host = project + "." + endpoint;
        // Headers go into the message's own map, so entries with the same names are overwritten
        // and other entries stay.
        Map<String, String> headers = requestMessage.headers;
        headers.put("x-log-apiversion", "0.6.0");
        headers.put("x-log-signaturemethod", "hmac-sha1");
        headers.put("Content-Type", contentType);
        Calendar cd = Calendar.getInstance();
        // GMT with US locale so the day and month names are English; this Date value is both sent
        // and signed, so the two must match.
        SimpleDateFormat date_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
        headers.put("Date", date_format.format(cd.getTime()));
        headers.put("Host", host);


        try {
            // With compression, Content-MD5 and Content-Length describe the compressed bytes while
            // x-log-bodyrawsize keeps the original size: 1000 raw bytes compressed to 300 give
            // Content-Length 300 and x-log-bodyrawsize 1000.
            if (config.isGzipInfo()) {
                headers.put("x-log-compresstype", "deflate");
                byte[] rawData = content.getBytes("UTF-8");
                byte[] zipData = CodecUtils.compress(rawData);
                requestMessage.setUploadData(zipData);
                headers.put("Content-MD5", CodecUtils.md5(zipData));
                headers.put("Content-Length", String.valueOf(zipData.length));
                headers.put("x-log-bodyrawsize", String.valueOf(rawData.length));
            } else {

                // Without compression the body stays a string and the hash and both size headers
                // come from its UTF-8 bytes, so Content-Length equals x-log-bodyrawsize.
                requestMessage.setUploadDataString(content);
                headers.put("Content-MD5", CodecUtils.md5(content.getBytes("UTF-8")));
                headers.put("Content-Length", String.valueOf(content.getBytes("UTF-8").length));
                headers.put("x-log-bodyrawsize", String.valueOf(content.getBytes("UTF-8").length));
            }


        } catch (Exception e) {
            // Any failure while encoding or hashing, including a null content, is rethrown as a
            // LogException without the original cause.
            throw new LogException("","postLogRequest or requestMessage is not null",null,"");
        }
        // Signed string: method, Content-MD5, Content-Type and Date each on a line, then the x-acs
        // and x-log headers as name:value lines in alphabetical name order, then the resource
        // path; each part must match what is sent, and reordering changes the signature.
        StringBuilder keyBuilder = new StringBuilder("POST\n");
        keyBuilder.append(headers.get("Content-MD5") + "\n");
        keyBuilder.append(headers.get("Content-Type") + "\n");
        keyBuilder.append(headers.get("Date") + "\n");
        SessionCredentials sessionCredentials = null;
        // Only StsCredentials carry a security token; they are copied into a SessionCredentials,
        // which the signing step below reads.
        if(credentials instanceof StsCredentials){
            StsCredentials stsCredentials = (StsCredentials)credentials;
            sessionCredentials = new SessionCredentials(stsCredentials.accessKeyId,stsCredentials.accessKeySecret,stsCredentials.securityToken,Long.MAX_VALUE);
        }
        String stsToken = sessionCredentials == null ? "" :
                sessionCredentials.securityToken;
        // For any other credentials stsToken is the literal "", so neither the token header nor
        // its signed line is added.
        if (stsToken != null && stsToken != "") {
            headers.put("x-acs-security-token", stsToken);
            keyBuilder.append("x-acs-security-token:" + stsToken + "\n");
        }
        keyBuilder.append("x-log-apiversion:0.6.0\n");
        keyBuilder.append("x-log-bodyrawsize:" + headers.get("x-log-bodyrawsize") + "\n");
        if (config.isGzipInfo()) {
            keyBuilder.append("x-log-compresstype:deflate\n");
        }
        keyBuilder.append("x-log-signaturemethod:hmac-sha1\n");
        keyBuilder.append("/logstores/"+ logstoreName +"/shards/lb");
        // For credentials that are neither StsCredentials nor AccessKeyCredentials, including
        // null, key keeps this initial value and is sent as Authorization.
        String key = "---initValue---";
        if(credentials instanceof StsCredentials){
            key = CodecUtils.sign(sessionCredentials.accessKeyId, sessionCredentials.accessKeySecret, keyBuilder.toString());
        }else if(credentials instanceof AccessKeyCredentials){
            AccessKeyCredentials accessKeyCredentials = (AccessKeyCredentials)credentials;
            key = CodecUtils.sign(accessKeyCredentials.accessKeyId,accessKeyCredentials.accessKeySecret,keyBuilder.toString());
        }


        SLSLog.logInfo("log content:" + content + " , isFromCache = "+isFromCache +" , logStoreName = " + logstoreName);

        headers.put("Authorization", key);

        // Built on first use and shared by every later request: SDK name and version, then the
        // http.agent system property or, when that is empty, OS name, Android release, model and
        // build id in parentheses.
        if (UserAgentHolder.userAgent == null) {
            StringBuilder userAgentBuilder = new StringBuilder();
            String engineVersion = "2.0.0";
            userAgentBuilder.append("aliyun-log-sdk-android").append("/").append(engineVersion)
                    .append("/");

            String agent = System.getProperty("http.agent");
            if (TextUtils.isEmpty(agent)) {
                agent =
                        "(" + System.getProperty("os.name") + "/Android " + Build.VERSION.RELEASE
                                + "/" + Build.MODEL
                                + "/" + Build.ID + ")";
            }
            // OkHttp accepts only ASCII header values, so each non-ASCII character becomes '?'; a
            // model name with one accented letter gets one '?' there.
            userAgentBuilder.append(agent.replaceAll("[^\\p{ASCII}]", "?"));
            UserAgentHolder.userAgent = userAgentBuilder.toString();
        }

        headers.put("User-Agent", UserAgentHolder.userAgent);
        return requestMessage;
    }

    /**
     * 将request转化为okhttpRequest对象
     */
    public static Request toOkHttpRequest(RequestMessage requestMessage){
        Request.Builder builder = new Request.Builder().url(requestMessage.url);

        for (String headerKey : requestMessage.getHeaders().keySet()) {
            builder = builder.addHeader(headerKey, requestMessage.getHeaders().get(headerKey));
        }
        String contentType = requestMessage.getHeaders().get("Content-Type");
        // DELETE, GET and HEAD send no body; POST and PUT require a Content-Type header or an
        // IllegalArgumentException is thrown.
        switch (requestMessage.getMethod()) {
            case DELETE:
                builder = builder.delete();
                break;
            case GET:
                builder = builder.get();
                break;
            case HEAD:
                builder = builder.head();
                break;
            case POST:
            case PUT: {
                boolean isExistContentType = contentType != null;
                if (!isExistContentType) {
                    throw new IllegalArgumentException("Content type can't be null when upload!");
                }

                // Body sources are tried in order: bytes, string, file path, then input stream
                // with its stated length; the first non-null one is used, and with none a
                // zero-length body is sent.
                if (requestMessage.getUploadData() != null) {
                    builder = builder.method(requestMessage.getMethod().toString(),
                            new LogRequestBody(requestMessage.getUploadData(), contentType));

                } else if (requestMessage.getUploadDataString() != null) {
                    // The string body gets the JSON media type rather than the message's
                    // Content-Type header.
                    RequestBody zbody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), requestMessage.getUploadDataString());
                    builder = builder.method(requestMessage.getMethod().toString(),
                            zbody);
                } else if (requestMessage.getUploadFilePath() != null) {
                    builder = builder.method(requestMessage.getMethod().toString(),
                            new LogRequestBody(new File(requestMessage.getUploadFilePath()), contentType));
                } else if (requestMessage.getUploadInputStream() != null) {
                    builder = builder.method(requestMessage.getMethod().toString(),
                            new LogRequestBody(requestMessage.getUploadInputStream(), requestMessage.getReadStreamLength(),
                                    contentType));

                } else {
                    builder = builder.method(requestMessage.getMethod().toString(), RequestBody
                            .create(null, new byte[0]));
                }
                break;
            }
        }
        return builder.build();
    }

    /**
     * 记录response
     */
    public static void logResponse(String url, Response response){
        // A null response or null headers are logged as errors and nothing else is written.
        if(response == null){
            SLSLog.logError("printResponseToLog error ! response is null ! url = "+ url);
            return;
        }
        if(response.headers() == null){
            SLSLog.logError("printResponseToLog error ! response headers is null ! url = "+ url);
            return;
        }

        Map<String,List<String>> headers = response.headers().toMultimap();
        StringBuilder sb = new StringBuilder();
        sb.append("response:---------------------\n");
        sb.append("response code : "+response.code()+" for url : "+url+"\n");
        // Only the first value of each header name is printed, so a repeated header shows one
        // value.
        for(String key :headers.keySet()){
            sb.append("responseHeader ["+key+"]: ");
            sb.append(headers.get(key).get(0)+"\n");
        }
        SLSLog.logInfo(sb.toString());
    }

    /**
     * 解析请求的结果
     */
    public static <T extends  LogResult>  T parseResponse(final LogRequest request, Response response, LogException ex, LogCallback callback) throws Exception {
        LogResult result = null;
        LogException logException = null;
        // The request id comes from x-log-requestid, or "no request id" when missing or empty, and
        // is put into any LogException.
        int statusCode = response.code() ;
        String requestId = response.header("x-log-requestid");
        if(TextUtils.isEmpty(requestId)){
            requestId = "no request id";
        }
        if(statusCode == 200){
            @SuppressWarnings("unchecked")
            LogResponseParser<T> responseParser = new LogResponseParser();
            try {
                // The result class is the first type argument of LogResponseParser's generic
                // superclass, created by its no-argument constructor and cast to LogResponse, so
                // it must be LogResponse or a subclass; any error here is rethrown as IOException.
                Type superType = responseParser.getClass().getGenericSuperclass();
                Type[] fanxingArray  = ((ParameterizedType) superType)
                        .getActualTypeArguments();
                Class<T> resultClass = (Class<T>) fanxingArray[0];
                result  = resultClass.newInstance();
                if(result != null){
                    String reqId = response.header("x-log-requestid");
                    int httpStatusCode = response.code();
                    Map<String, String> originHeaders = new HashMap<String, String>();
                    Headers headers = response.headers();
                    for (int i = 0; i< headers.size(); i++) {
                        originHeaders.put(headers.name(i), headers.value(i));
                    }
                    LogResponse logResponse = (LogResponse)result;
                }
            }catch (Exception e){
                throw new IOException(e.getMessage(), e);
            }
            finally {
                // The body is closed on this path whatever happens, and a failure while closing is
                // ignored.
                try{response.body().close();
                }catch (Exception e){}
            }

            // An exception from onSuccess is only logged, so the result is still returned.
            if(callback != null)
            {
                try{
                    callback.onSuccess(request,result);
                }
                catch(Exception e)
                {
                    SLSLog.logError(e.toString());
                }
            }
        }else{
            // A generic error is prepared first, then replaced from a non-empty body: a JSON
            // object with errorCode and errorMessage supplies both, otherwise the raw body text
            // becomes the message. E.g. status 403 with {"errorCode":"X","errorMessage":"Y"} gives
            // LogException("X","Y",requestId) with responseCode 403.
            logException =  new LogException("LogServerError","Response code:" + String.valueOf(statusCode) + "\nMessage: " + "internal error",requestId);
            logException.responseCode = statusCode;
            byte[] body  = response.body().bytes();
            if (body != null && body.length > 0) {
                String errorMessage = new String(body, "utf-8");
                JSONObject errorJsonObject = JSON.parseObject(errorMessage);
                if (errorJsonObject != null && errorJsonObject.containsKey("errorCode") && errorJsonObject.containsKey("errorMessage")) {
                    logException = new LogException(errorJsonObject.getString("errorCode"), errorJsonObject.getString("errorMessage"), requestId);
                    logException.responseCode = statusCode;
                } else {
                    logException =  new LogException("LogServerError","Response code:" + String.valueOf(statusCode) + "\nMessage:" + errorMessage,requestId);
                    logException.responseCode = statusCode;
                }
            }

        }
        // Errors are thrown here; the callback is called only on the success path.
        if(logException != null){
            throw logException;
        }

        return (T)result;

    }
}
