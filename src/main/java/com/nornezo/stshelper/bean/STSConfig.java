/*
 * Chainable settings for a token request: setters return this, getters turn null strings into
 * empty ones, and getEndPoint and checkWasuParam derive values from the fields. STSUtils reads
 * isWasuSTSServer to choose a backend, so that flag should be set before init.
 */
package com.nornezo.stshelper.bean;

import android.text.TextUtils;

import com.nornezo.stshelper.utils.STSLog;

public class STSConfig {
    /**
     * These are the fallback endpoints getEndPoint uses when EndPoint is empty.
     */
    public String ALI_STS_SERVER = "sts.cn-hangzhou.aliyuncs.com";

    public String WASU_STS_SERVER = "203.0.113.10/sts/ram/acsClient";

    public String AccessKeyId; // 若使用直接使用子帐号提供以下内容
    public String accessKeySecret; // 子帐号accesskeysecret
    public String roleArn; // 需要AssumeRole的角色arn
    public String EndPoint; // accesskey服务地址，此处不带https头
    public boolean isHttpsEnable = true; //使用https
    public boolean isWasuSTSServer = false; //是否使用自有的sts服务

    //自有STS服务请求参数
    public String tvid;
    /**
     * checkWasuParam requires exactly nine characters here.
     */
    public String tvid9;

    //代理地址与端口
    public String ProxyAddr;
    public int ProxyPort;

    public STSConfig() {
    }

    /**
     * Fails and logs when tvid9 is null, empty or not nine characters long, e.g. an 8-character
     * value returns false; tvid is not checked.
     */
    public boolean checkWasuParam() {
        if (TextUtils.isEmpty(tvid9) || tvid9.length() != 9) {
            STSLog.logError("tvid9 is error!");
            return false;
        }

        return true;
    }

    public String getEndPoint() {
        // A non-empty EndPoint wins. Otherwise isWasuSTSServer picks WASU_STS_SERVER over
        // ALI_STS_SERVER, so changing that flag changes the default endpoint.
        return !TextUtils.isEmpty(EndPoint) ? EndPoint : isWasuSTSServer ? WASU_STS_SERVER : ALI_STS_SERVER;
    }

    public String getAccessKeyId() {
        return AccessKeyId == null ? "" : AccessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret == null ? "" : accessKeySecret;
    }

    public String getRoleArn() {
        return roleArn == null ? "" : roleArn;
    }

    public String getTvid() {
        return tvid == null ? "" : tvid;
    }

    public String getTvid9() {
        return tvid9 == null ? "" : tvid9;
    }

    public String getProxyAddr() {
        return ProxyAddr == null ? "" : ProxyAddr;
    }

    /**
     * The port is a plain int, so a port that was never set reads as 0.
     */
    public int getProxyPort() {
        return ProxyPort;
    }

    public boolean isHttpsEnable() {
        return isHttpsEnable;
    }

    public boolean isWasuSTSServer() {
        return isWasuSTSServer;
    }

    /**
     * Each setter stores its value as given, null included, and returns this for chaining.
     */
    public STSConfig setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
        return this;
    }

    public STSConfig setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
        return this;
    }

    public STSConfig setRoleArn(String roleArn) {
        this.roleArn = roleArn;
        return this;
    }

    public STSConfig setEndPoint(String endPoint) {
        EndPoint = endPoint;
        return this;
    }

    public STSConfig setWasuSTSServer(boolean isWasuSTSServer) {
        this.isWasuSTSServer = isWasuSTSServer;
        return this;
    }

    public STSConfig setTvid(String tvid) {
        this.tvid = tvid;
        return this;
    }

    public STSConfig setTvid9(String tvid9) {
        this.tvid9 = tvid9;
        return this;
    }

    public STSConfig setProxyAddr(String proxyAddr) {
        ProxyAddr = proxyAddr;
        return this;
    }

    public STSConfig setProxyPort(int proxyPort) {
        ProxyPort = proxyPort;
        return this;
    }

    public STSConfig setHttpsEnable(boolean httpsEnable) {
        isHttpsEnable = httpsEnable;
        return this;
    }
}
