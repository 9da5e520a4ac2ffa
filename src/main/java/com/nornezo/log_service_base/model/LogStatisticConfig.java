/*
 * Collects the settings for uploading logs: the credential setup for temporary tokens, the log
 * project and store, device and app identifiers, endpoint, timeouts, retries, heartbeat intervals,
 * caching, network policy and transport flags. Most fields are public with defaults and can be
 * written directly or through setters, most of which return this so calls chain. Each creat*
 * method fills the credential config and the eight identifier fields in one call, and
 * isParamCurrect reports whether the required values are present and well formed. Four getters
 * raise a stored value to a floor, so code reading through them never sees less than that floor.
 */
package com.nornezo.log_service_base.model;

import android.text.TextUtils;

import com.nornezo.log_service_base.iface.IUrlModifyInterface;
import com.nornezo.stshelper.bean.STSConfig;
import com.nornezo.stshelper.utils.STSLog;

public class LogStatisticConfig {
    /**
     * sts 配置
     */
    public STSConfig stsConfig;
    /**
     * 是否启用STS临时验证功能
     */
    public boolean isSTSEnable = true;

    /**
     * 阿里日志 project 名
     */
    public String project = "";

    /**
     * 阿里日志 logstore 名
     */
    public String logStore = "";
    /**
     * 终端类型
     */
    public String terminal;

    /**
     * 组织机构
     */
    public String project_id;

    /**
     * tvid前九位
     */
    public String tvid9;

    /**
     * 全球设备ID
     */
    public String tvid;

    /**
     * app版本号
     */
    public String app_version;
    /**
     * 计量版本
     */
    public String count_version;



    /**
     * Choices for when uploads may use the network; connectType holds the selection and starts at
     * WWAN_OR_WIFI.
     */
    public enum NetworkPolicy {
        /**
         * 仅在WIFI下传日志.
         */
        WIFI_ONLY,
        /**
         * 在任何可用情况下都传日志.
         */
        WWAN_OR_WIFI,
    }

    /**
     * 是否启用播放心跳
     */
    public boolean isPlayHeartEnable = false;

    /**
     * 播放心跳时间，默认为3分钟
     */
    public int play_heart_time = 180000;

    /**
     * 是否启用使用心跳
     */
    public boolean isUseHeartEnable = false;

    /**
     * 使用心跳时间，默认为30分钟
     */
    public int use_heart_time = 1800000;

    /**
     * Same host as the endpoint default, written in the form setEndpoint stores: no scheme and no
     * trailing slash.
     */
    public final String DEFAULT_ENDPOINT = "cn-hangzhou.log.aliyuncs.com";

    /**
     * 默认 endpoint  华东 1（杭州）
     */
    public String endpoint = "cn-hangzhou.log.aliyuncs.com";

    /**
     * Null until setModifyInterface is called; by its interface's contract it takes a
     * RequestMessage and returns the one to send in its place.
     */
    public IUrlModifyInterface modifyInterface;

    /**
     * 支持最大并发数
     */
    public int maxConcurrentRequest = 5;

    /**
     * socket 超时 单位：毫秒
     */
    public int socketTimeout = 15 * 1000;

    /**
     * 连接超时 单位：毫秒
     */
    public int connectionTimeout = 15 * 1000;

    /**
     * An instance constant rather than static, so it is read through an object; it gives
     * maxErrorRetry its starting value of zero.
     */
    public final int DEFAULT_MAX_RETRIES = 0;

    /**
     * 最大重试次数，默认值为0
     */
    public int maxErrorRetry = DEFAULT_MAX_RETRIES;

    /**
     * 上传日志内容的类型,默认是json
     */
    public String logContentType = "application/json";

    /**
     * 用于Proxy的远程服务器地址
     */
    public String slsProxyHost;

    /**
     * 用于Proxy的远程服务器端口
     */
    public int slsProxyPort;

    /**
     * 是否开启设备公网IP获取
     */
    public boolean isRemoteIP = false;

    /**
     * 获取IP的远程服务器地址
     */
    public String remoteIpServer = "https://api.ipify.org?format=text";

    /**
     * 是否启用日志cache功能，默认不启用
     */
    public boolean isCacheEnable = false;

    /**
     * 是否在内存中创建数据库
     * false 不在内存 true 在内存 (默认在内存中)
     */
    public boolean isInMemoryDatabase = true;

    /**
     * 日志上传重试的时间间隔 单位:毫秒
     */
    public long retry_time_interval = 1200 * 1000;

    /**
     * 日志上传的网络条件,默认不受限制
     */
    public NetworkPolicy connectType = NetworkPolicy.WWAN_OR_WIFI;

    /**
     * 日志队列中日志最大等待条数
     */
    public int maxWaitLogLength = 15;

    /**
     * HTTPS
     */
    public boolean isHttpsEnable = true;

    /**
     * 是否启用GZIP传日志方式
     */
    public boolean isGzipInfo = true;

    /**
     * 是否在子线程网络请求
     */
    public boolean isSubThreadUpload = true;

    /**
     * Starts empty; in this class only setPolicy and getPolicy touch it, and none of the creat*
     * methods sets it.
     */
    public String policy = "";


    public LogStatisticConfig setCacheEnable(boolean cacheEnable) {
        isCacheEnable = cacheEnable;
        return this;
    }
    public LogStatisticConfig setPolicy(String policy) {
        this.policy = policy;
        return this;
    }


    /**
     * Replaces the credential config but leaves isSTSEnable alone; each creat* method calls it
     * before writing the identifiers.
     */
    public LogStatisticConfig setStsConfig(STSConfig sts) {
        stsConfig = sts;
        return this;
    }

    /**
     * The flag starts true, and within this class only creatWithoutSTS or a direct call here
     * clears it.
     */
    public LogStatisticConfig setSTSEnable(boolean isOpen) {
        this.isSTSEnable = isOpen;
        return this;
    }

    public String getProject_id() {
        return project_id;
    }

    public LogStatisticConfig setProject_id(String project_id) {
        this.project_id = project_id;
        return this;
    }

    public String getTvid9() {
        return tvid9;
    }

    public LogStatisticConfig setTvid9(String tvid9) {
        this.tvid9 = tvid9;
        return this;
    }

    public String getTvid() {
        return tvid;
    }

    public LogStatisticConfig setTvid(String tvid) {
        this.tvid = tvid;
        return this;
    }

    public String getCount_version() {
        return count_version;
    }

    public LogStatisticConfig setCount_version(String count_version) {
        this.count_version = count_version;
        return this;
    }

    public String getApp_version() {
        return app_version;
    }

    public LogStatisticConfig setApp_version(String app_version) {
        this.app_version = app_version;
        return this;
    }

    public LogStatisticConfig setProject(String project) {
        this.project = project;
        return this;
    }

    public LogStatisticConfig setLogStore(String logStore) {
        this.logStore = logStore;
        return this;
    }


    /* 一下为系统SLS配置 */

    public void setLogContentType(String logContentType) {
        this.logContentType = logContentType;
    }

    public LogStatisticConfig setEndpoint(String endpoint) {
        this.endpoint = endpoint;
        // Null, empty and whitespace-only input all throw NullPointerException.
        if (TextUtils.isEmpty(endpoint) || endpoint.trim().equals("")) {
            throw new NullPointerException("endpoint is null");
        }

        if (this.endpoint.startsWith("http://")) {
            this.endpoint = this.endpoint.substring(7);
        } else if (this.endpoint.startsWith("https://")) {
            this.endpoint = this.endpoint.substring(8);
        }

        while (this.endpoint.endsWith("/")) {
            this.endpoint = this.endpoint.substring(0, this.endpoint.length() - 1);
        }
        return this;
    }

    /**
     * Returns void, as do setLogContentType, setMaxConcurrentRequest, setSocketTimeout,
     * setModifyInterface, setMaxErrorRetry, setGzipInfo and setSubThreadUpload, so these cannot
     * sit in a chain of the setters that return this.
     */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public STSConfig getStsConfig() {
        return stsConfig;
    }

    public boolean isSTSEnable() {
        return isSTSEnable;
    }

    public String getLogStore() {
        return logStore;
    }

    public String getLogContentType() {
        return logContentType;
    }

    /**
     * Turns null into an empty string; setEndpoint cannot store null, but the public field can be
     * assigned null directly.
     */
    public String getEndpoint() {
        return endpoint == null ? "" : endpoint;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public String getProject() {
        return project;
    }

    public int getMaxConcurrentRequest() {
        return maxConcurrentRequest;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public IUrlModifyInterface getModifyInterface() {
        return modifyInterface;
    }

    public void setModifyInterface(IUrlModifyInterface modifyInterface) {
        this.modifyInterface = modifyInterface;
    }

    public String getTerminal() {
        return terminal;
    }

    public LogStatisticConfig setTerminal(String terminal) {
        this.terminal = terminal;
        return this;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    public String getSlsProxyHost() {
        return slsProxyHost;
    }

    public LogStatisticConfig setSlsProxyHost(String slsProxyHost) {
        this.slsProxyHost = slsProxyHost;
        return this;
    }

    /**
     * Reads 0 until set, and slsProxyHost reads null; neither is checked anywhere in this class.
     */
    public int getSlsProxyPort() {
        return slsProxyPort;
    }

    public LogStatisticConfig setSlsProxyPort(int slsProxyPort) {
        this.slsProxyPort = slsProxyPort;
        return this;
    }

    public boolean isRemoteIP() {
        return isRemoteIP;
    }

    public LogStatisticConfig setRemoteIP(boolean remoteIP) {
        isRemoteIP = remoteIP;
        return this;
    }


    /**
     * Builds a fresh STSConfig holding tvid and tvid9 with setWasuSTSServer(true) and no access
     * keys, stores it, then writes the identifiers. isSTSEnable is not touched, so if
     * creatWithoutSTS ran earlier on the same object the flag stays false.
     */
    public LogStatisticConfig creatWithWasuSTS(String project, String logStore, String terminal,
                                               String projectId,
                                               String tvid9, String tvid, String app_version, String count_version) {

        STSConfig sts = new STSConfig()
                .setTvid(tvid)
                .setTvid9(tvid9)
                .setWasuSTSServer(true);
        setStsConfig(sts);
        // None of these values is checked here; isParamCurrect does the checking if it is called.
        this.project = project;
        this.logStore = logStore;
        this.terminal = terminal;
        this.project_id = projectId;
        this.tvid9 = tvid9;
        this.tvid = tvid;
        this.app_version = app_version;
        this.count_version = count_version;
        return this;
    }


    /**
     * Builds the STSConfig from the access key pair and roleArn, then writes the same identifiers
     * as creatWithWasuSTS; isSTSEnable keeps its current value.
     */
    public LogStatisticConfig creatWithAliSTS(String accessKeyId, String accessKeySecret,
                                              String roleArn,
                                              String project, String logStore, String terminal, String projectId,
                                              String tvid9, String tvid, String app_version, String count_version) {

        STSConfig sts = new STSConfig()
                .setAccessKeyId(accessKeyId)
                .setAccessKeySecret(accessKeySecret)
                .setRoleArn(roleArn);
        setStsConfig(sts);
        this.project = project;
        this.logStore = logStore;
        this.terminal = terminal;
        this.project_id = projectId;
        this.tvid9 = tvid9;
        this.tvid = tvid;
        this.app_version = app_version;
        this.count_version = count_version;
        return this;
    }


    public LogStatisticConfig creatWithCustomSTS(STSConfig customSTSConfig, String project, String logStore, String terminal, String projectId,
                                                 String tvid9, String tvid, String app_version, String count_version) {
        // A null config throws IllegalArgumentException before any field changes; otherwise the
        // caller's object is stored as given and isSTSEnable is left unchanged.
        if (customSTSConfig == null) {
            throw new IllegalArgumentException("stsConfig can not be null !!!");
        }

        setStsConfig(customSTSConfig);

        this.project = project;
        this.logStore = logStore;
        this.terminal = terminal;
        this.project_id = projectId;
        this.tvid9 = tvid9;
        this.tvid = tvid;
        this.app_version = app_version;
        this.count_version = count_version;
        return this;
    }


    /**
     * Stores the access key pair in an STSConfig with no roleArn and clears isSTSEnable; it is the
     * only creat* method that changes that flag, and none of them sets it back to true.
     */
    public LogStatisticConfig creatWithoutSTS(
            String accessKeyId,
            String accessKeySecret,
            String project,
            String logStore,
            String terminal,
            String projectId,
            String tvid9,
            String tvid,
            String app_version,
            String count_version) {
        STSConfig sts = new STSConfig()
                .setAccessKeyId(accessKeyId)
                .setAccessKeySecret(accessKeySecret)
        ;
        setStsConfig(sts);
        setSTSEnable(false);
        this.project = project;
        this.logStore = logStore;
        this.terminal = terminal;
        this.project_id = projectId;
        this.tvid9 = tvid9;
        this.tvid = tvid;
        this.app_version = app_version;
        this.count_version = count_version;

        return this;

    }

    public boolean isCacheEnable() {
        return isCacheEnable;
    }

    public String getRemoteIpServer() {
        return remoteIpServer;
    }

    public LogStatisticConfig setRemoteIpServer(String remoteIpServer) {
        this.remoteIpServer = remoteIpServer;
        return this;
    }

    public boolean isInMemoryDatabase() {
        return isInMemoryDatabase;
    }

    public LogStatisticConfig setInMemoryDatabase(boolean inMemoryDatabase) {
        isInMemoryDatabase = inMemoryDatabase;
        return this;
    }

    /**
     * Floors the interval at 30000 ms: a stored 10000 is read as 30000, while the default 1200000
     * (20 minutes) passes through. The field itself keeps whatever was set.
     */
    public long getRetry_time_interval() {
        return retry_time_interval < 30 * 1000 ? 30 * 1000 : retry_time_interval;
    }

    public LogStatisticConfig setRetry_time_interval(long retry_time_interval) {
        this.retry_time_interval = retry_time_interval;
        return this;
    }

    public NetworkPolicy getConnectType() {
        return connectType;
    }

    public LogStatisticConfig setConnectType(NetworkPolicy connectType) {
        this.connectType = connectType;
        return this;
    }

    public int getMaxWaitLogLength() {
        // Floors the waiting-queue limit at 3, so 0 or -5 read as 3 and the default 15 reads as
        // 15.
        return maxWaitLogLength < 3 ? 3 : maxWaitLogLength;
    }

    public LogStatisticConfig setMaxWaitLogLength(int maxWaitLogLength) {
        this.maxWaitLogLength = maxWaitLogLength;
        return this;
    }

    public boolean isHttpsEnable() {
        return isHttpsEnable;
    }

    public LogStatisticConfig setHttpsEnable(boolean isEnable) {
        isHttpsEnable = isEnable;
        return this;
    }

    public boolean isPlayHeartEnable() {
        return isPlayHeartEnable;
    }

    public LogStatisticConfig setPlayHeartEnable(boolean playHeartEnable) {
        isPlayHeartEnable = playHeartEnable;
        return this;
    }

    public int getPlay_heart_time() {
        // Floors the play heartbeat at 60000 ms (one minute): setPlayHeartTime(30000) reads back
        // as 60000, and the default 180000 is three minutes.
        return play_heart_time < 60000 ? 60000 : play_heart_time;
    }

    public LogStatisticConfig setPlayHeartTime(int play_heart_time) {
        this.play_heart_time = play_heart_time;
        return this;
    }

    public boolean isUseHeartEnable() {
        return isUseHeartEnable;
    }

    public LogStatisticConfig setUseHeartEnable(boolean useHeartEnable) {
        isUseHeartEnable = useHeartEnable;
        return this;
    }

    public int getUse_heart_time() {
        // Floors the use heartbeat at 600000 ms (ten minutes): setUseHeartTime(300000) reads back
        // as 600000, and the default 1800000 is thirty minutes.
        return use_heart_time < 600000 ? 600000 : use_heart_time;
    }

    public LogStatisticConfig setUseHeartTime(int use_heart_time) {
        this.use_heart_time = use_heart_time;
        return this;
    }

    public boolean isGzipInfo() {
        return isGzipInfo;
    }

    public void setGzipInfo(boolean gzipInfo) {
        isGzipInfo = gzipInfo;
    }

    public boolean isSubThreadUpload() {
        return isSubThreadUpload;
    }

    public void setSubThreadUpload(boolean subThreadUpload) {
        isSubThreadUpload = subThreadUpload;
    }

    public String getPolicy() {
        return policy;
    }

    /**
     * Checks the required settings in a fixed order and stops at the first failure, logging the
     * reason through STSLog and returning false. terminal, project_id, app_version and
     * count_version only need to be non-null, so empty strings pass; tvid9 must be exactly 9
     * characters and tvid longer than 9, so a 9-character tvid fails. stsConfig, isSTSEnable and
     * the numeric settings are not examined.
     */
    public boolean isParamCurrect(){
        if (TextUtils.isEmpty(logStore)||TextUtils.isEmpty(project)) {
            STSLog.logError("SLS 参数错误！");
            return false;
        }

        if (terminal ==null) {
            STSLog.logError("terminal is null !");
            return false;
        }
        if (project_id ==null) {
            STSLog.logError("project_id is null !");
            return false;
        }
        // tvid9 is not compared with tvid, so any 9-character string passes this check.
        if (tvid9 ==null || tvid9.length()!=9) {
            STSLog.logError("tvid9 error ! 请传入tvid前九位！");
            return false;
        }
        if (tvid ==null || tvid.length()<=9) {
            STSLog.logError("tvid9 error ! 请检查tvid！");
            return false;
        }
        if (app_version ==null) {
            STSLog.logError("app_version is null ！");
            return false;
        }
        if (count_version ==null) {
            STSLog.logError("count_version is null ！");
            return false;
        }

        // Reads the field, not getEndpoint, so a value written straight into the public field is
        // checked here without setEndpoint's normalization.
        if (TextUtils.isEmpty(endpoint)) {
            STSLog.logError("endpoint 不能为空 ！");
            return false;
        }
        if (TextUtils.isEmpty(project)) {
            STSLog.logError("project 不能为空 ！");
            return false;
        }
        if (TextUtils.isEmpty(logStore)) {
            STSLog.logError("logStore 不能为空 ！");
            return false;
        }

        return true;
    }
}
