/*
 * Builds one Retrofit instance for a base URL resolved through ConfigUtil, backed by a lazily
 * created OkHttpClient. The client uses the platform's default trust manager, 30 second timeouts,
 * connection retry, and the optional header and encrypt interceptors. Retrofit itself uses
 * RDConverterFactory and an RxJava 2 call adapter. Callers set interceptors first, then call init,
 * then build. Each of those stages caches its result, so changes made to an earlier stage
 * afterwards are not picked up.
 */
package com.nornezo.cbn.network.base;

import android.content.res.AssetManager;

import com.nornezo.cbn.base.config.ConfigUtil;
import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.common.utilcode.util.StringUtils;
import com.nornezo.cbn.common.utilcode.util.Utils;
import com.nornezo.cbn.network.base.converter.RDConverterFactory;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitHelper {
    private static final String TAG = "WASU_API";
    private final String mBaseUrl;
    private Retrofit.Builder mBuilder;
    private Retrofit mRetrofit;
    private OkHttpClient mOkHttpClient;

    private Converter.Factory mConverterFactory;
    private Interceptor mLoggerInterceptor;
    private Interceptor mHeadersInterceptor;
    private Interceptor mEncryptInterceptor;
    public StringBuffer mLogBuilder = new StringBuffer();

    public RetrofitHelper(String baseUrl) {
        // The URL is resolved once here and kept final, so every request built by this helper
        // shares that base.
        this.mBaseUrl = ConfigUtil.resolveBaseUrl(baseUrl);
    }


    private HttpLoggingInterceptor createLoggingInterceptor() {
        /*
         * 日志拦截器
         */
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                if (StringUtils.isEmpty(message)) return;
                try {
                    mLogBuilder.append(message + "\r\n");
                    if (message.startsWith("<-- END") || message.startsWith("--> END")) {
                        String logInfo = mLogBuilder.toString();
                        Logger.d(logInfo);
                    } else if (message.startsWith("<--") || message.startsWith("-->")) {
                        mLogBuilder = new StringBuffer();
                        mLogBuilder.append(message + "\r\n");
                    }
                } catch (Exception e) {

                }
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }


    /**
     * The client is built only on the first call and then cached, so interceptors set afterwards
     * are never added to it.
     */
    private OkHttpClient createOkHttpClient() {
        if (this.mOkHttpClient == null) {

            // The same trust manager goes both to the socket factory and to OkHttp, which uses it
            // to check server certificate chains.
            X509TrustManager trustManager = getX509TrustManager();
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                    .sslSocketFactory(createSSLSocketFactory(trustManager), trustManager)
                    .retryOnConnectionFailure(true)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS);

            // The header interceptor is added before the encrypt interceptor, and OkHttp runs
            // application interceptors in the order they were added, so the encrypt step sees the
            // request with headers already applied.
            if (getHeadersInterceptor() != null) {
                builder.addInterceptor(getHeadersInterceptor());
            }

            /*
             * 是否加密拦截器
             */
            if (getEncryptInterceptor() != null) {
                builder.addInterceptor(getEncryptInterceptor());
            }
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    /**
     * Creates a TLS context that trusts what the given manager accepts, seeded with a new
     * SecureRandom; if setup throws, the exception is dropped and null is returned.
     */
    private static SSLSocketFactory createSSLSocketFactory(X509TrustManager trustManager) {
        SSLSocketFactory ssl = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            ssl = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssl;
    }

    private Converter.Factory getConverterFactory() {
        if (this.mConverterFactory == null) {
            this.mConverterFactory = GsonConverterFactory.create();
        }
        return this.mConverterFactory;
    }


    private static KeyStore getKeyStore(String fileName) {
        KeyStore keyStore = null;
        try {
            AssetManager assets = Utils.getApp().getAssets();
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            InputStream inputStream = assets.open(fileName);
            Certificate certificate;
            try {
                certificate = certificateFactory.generateCertificate(inputStream);
                Logger.d("SslUtils", "ca=" + ((X509Certificate) certificate).getSubjectDN());
            } finally {
                inputStream.close();
            }
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", certificate);
        } catch (Exception e) {
            Logger.e("SslUtils", "Error during getting keystore", e);
        }
        return keyStore;
    }


    private static SSLContext getSslContextForCertificateFile(String fileName) {
        try {
            KeyStore keyStore = getKeyStore(fileName);
            SSLContext sslContext = SSLContext.getInstance("SSL");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext;
        } catch (Exception e) {
            throw new RuntimeException("Error during creating SslContext for certificate from assets");
        }
    }

    private X509TrustManager getX509TrustManager() {
        TrustManagerFactory trustManagerFactory = null;
        try {
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing the factory with a null KeyStore loads the system's default trusted
            // certificate authorities.
            trustManagerFactory.init((KeyStore) null);
        } catch (KeyStoreException | NoSuchAlgorithmException e) {

        }
        // If the factory could not be obtained, this throws NullPointerException instead of
        // continuing.
        trustManagerFactory = Objects.requireNonNull(trustManagerFactory);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Exactly one trust manager of the X.509 kind is required; any other set stops client
        // creation with IllegalStateException.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        } else {
            return (X509TrustManager) trustManagers[0];
        }


    }

    /**
     * Requires init to have run first, since it builds from mBuilder; later calls return the same
     * Retrofit.
     */
    public Retrofit build() {
        if (this.mRetrofit == null) {
            this.mRetrofit = mBuilder.build();
        }
        return this.mRetrofit;
    }

    public void init() {
        // Setup runs only once; a second call leaves the existing builder and client as they are.
        if (this.mBuilder == null) {
            this.mBuilder = new Retrofit.Builder().client(createOkHttpClient())
                    .baseUrl(mBaseUrl)
                    .addConverterFactory(RDConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }

    }


    private Interceptor getEncryptInterceptor() {
        return this.mEncryptInterceptor;
    }

    private Interceptor getHeadersInterceptor() {
        return this.mHeadersInterceptor;
    }

    private Interceptor getLoggerInterceptor() {
        return this.mLoggerInterceptor;
    }

    public void setConverterFactory(Converter.Factory converterFactory) {
        this.mConverterFactory = converterFactory;
    }

    /**
     * Takes effect only if called before init, because the client is created and cached there.
     */
    public void setEncryptInterceptor(Interceptor encryptInterceptor) {
        this.mEncryptInterceptor = encryptInterceptor;
    }

    /**
     * Follows the same rule: it must be set before init to reach the client.
     */
    public void setHeadersInterceptor(Interceptor headersInterceptor) {
        this.mHeadersInterceptor = headersInterceptor;
    }

    //同意所有HTTPS链接
    public static class TrustAllX509TrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }


    public void setLoggerInterceptor(Interceptor loggerInterceptor) {
        this.mLoggerInterceptor = loggerInterceptor;
    }


}
