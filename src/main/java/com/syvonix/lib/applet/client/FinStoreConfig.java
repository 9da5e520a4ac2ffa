/*
 * Holds one store's settings. The seven strings and encryptServerData are fixed when the object is
 * built. encryptUserId, externalVerify, offline and the upload slice size are set later through
 * their setters and start at false or 0. getStoreName works out the name again on each call from
 * apiServer alone.
 */
package com.syvonix.lib.applet.client;

/**
 * One applet store (back end) the runtime talks to: its key pair, servers, API prefix and crypt type.
 * The store is known by its api server; its storage name is the MD5 of that server (a name without
 * path separators, for its directories and its web views' data suffix).
 */
public class FinStoreConfig {

    /**
     * A fixed literal name; getStoreName never produces it from a server.
     */
    public static final String LOCAL_FIN_STORE_NAME_MD5 = "localFinStore";

    /**
     * Set once by a constructor and only read afterwards.
     */
    private final String sdkKey;
    private final String sdkSecret;
    private final String apiServer;
    private final String apmServer;
    private final String apiPrefix;
    private final String fingerprint;
    private final String cryptType;
    private final boolean encryptServerData;
    /**
     * Neither constructor sets these four fields, so they stay false or 0 until their setters run.
     */
    private boolean encryptUserId;
    private boolean externalVerify;
    private boolean offline;
    private long netDiskUploadSliceSize;

    public FinStoreConfig(String sdkKey, String sdkSecret, String apiServer, String apmServer, String apiPrefix,
                          String fingerprint, String cryptType) {
        // The seven-argument form leaves encryptServerData false.
        this(sdkKey, sdkSecret, apiServer, apmServer, apiPrefix, fingerprint, cryptType, false);
    }

    public FinStoreConfig(String sdkKey, String sdkSecret, String apiServer, String apmServer, String apiPrefix,
                          String fingerprint, String cryptType, boolean encryptServerData) {
        this.sdkKey = sdkKey;
        this.sdkSecret = sdkSecret;
        this.apiServer = apiServer;
        this.apmServer = apmServer;
        this.apiPrefix = apiPrefix;
        this.fingerprint = fingerprint;
        this.cryptType = cryptType;
        this.encryptServerData = encryptServerData;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public String getSdkSecret() {
        return sdkSecret;
    }

    public String getApiServer() {
        return apiServer;
    }

    public String getApmServer() {
        return apmServer;
    }

    public String getApiPrefix() {
        return apiPrefix;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getCryptType() {
        return cryptType;
    }

    public String getStoreName() {
        // Hashes on every call, so two configs with the same apiServer share a name. A null
        // apiServer is hashed as an empty string instead of throwing.
        return com.syvonix.lib.applet.utils.Md5Utils.md5(apiServer == null ? "" : apiServer);
    }

    public boolean getEncryptServerData() {
        return encryptServerData;
    }

    public boolean getEncryptUserId() {
        return encryptUserId;
    }

    public void setEncryptUserId(boolean encryptUserId) {
        this.encryptUserId = encryptUserId;
    }

    public boolean getExternalVerify() {
        return externalVerify;
    }

    public void setExternalVerify(boolean externalVerify) {
        this.externalVerify = externalVerify;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public long getNetDiskUploadSliceSize() {
        return netDiskUploadSliceSize;
    }

    public void setNetDiskUploadSliceSize(long netDiskUploadSliceSize) {
        this.netDiskUploadSliceSize = netDiskUploadSliceSize;
    }
}
