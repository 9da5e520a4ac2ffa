/*
 * Gathers the applet runtime's settings: keys and API prefix, store configs, user identity,
 * logging, WebView switches, handler classes and nested UI options. Builder creates one
 * FinAppConfig when it is constructed and writes every setter call straight into that object.
 * build() returns that same object, so nothing is copied or checked between the calls and the
 * result. The outer getters and setters reach the same fields, so the config stays mutable after
 * build(). UIConfig holds the visual options, with AuthViewConfig and its AuthButtonConfig entries
 * for the authorization view and FloatWindowConfig for the floating window.
 */
package com.syvonix.lib.applet.client;

/**
 * The runtime's settings, given to FinAppClient.init: the stores, the UI options and the switches the
 * runtime reads. Built through its Builder.
 */
public class FinAppConfig {

    /**
     * Debug states for applets, kept apart from the plain debugMode boolean; the two are set
     * independently and nothing here reconciles them. The field defaults to
     * appletDebugModeUndefined, so a config that never sets it differs from one that explicitly
     * enables or forbids.
     */
    public enum AppletDebugMode {
        appletDebugModeUndefined, appletDebugModeEnable, appletDebugModeForbidden, appletDebugModeForbiddenRelease
    }

    /**
     * Stored exactly as given and null until set; neither the setters nor the Builder check for
     * null or empty strings, so any value reaches the reader unchanged.
     */
    private String sdkKey;
    private String sdkSecret;
    /**
     * Default path prefix, kept unless setApiPrefix replaces it; a null passed in replaces the
     * default with null, since no fallback is applied on write.
     */
    private String apiPrefix = "/api/v1/mop/";
    private String sdkFingerprint;
    /**
     * Starts as an empty, mutable ArrayList, so getFinStoreConfigs() returns a non-null list until
     * a setter stores null or another list. The list is held by reference, so edits through the
     * getter or to the passed list change this config.
     */
    private java.util.List<FinStoreConfig> finStoreConfigs = new java.util.ArrayList<>();
    /**
     * A default UIConfig exists from construction, so getUiConfig() is non-null unless null is
     * set; that UIConfig's own authViewConfig and floatWindowConfig still start null.
     */
    private UIConfig uiConfig = new UIConfig();
    private String userId;
    private String memberUserId;
    private String productIdentification;
    private String appletText;
    private boolean debugMode;
    private AppletDebugMode appletDebugMode = AppletDebugMode.appletDebugModeUndefined;
    /**
     * Defaults to true, the one boolean switch here that starts on: a config built without
     * setDisableTbs(false) reports isDisableTbs() as true.
     */
    private boolean disableTbs = true;
    private boolean ignoreWebviewCertAuth;
    /**
     * An object handed in, unlike the handler settings below, which hold a Class<?> or a class
     * name; null until set.
     */
    private com.syvonix.lib.applet.sdk.api.IInitConfigVerifyHandler initConfigVerifyHandler;
    private String finkey;
    private String phone;
    private String channel;
    /**
     * 0 unless set; the setters take any int, negative included, with no range check.
     */
    private int pageCountLimit;
    private java.util.Locale locale;
    private boolean floatMode;
    private boolean autoFixDensity;
    /**
     * header and apmExtendInfo start null, not empty, and are stored by reference, so readers get
     * null until a map is set, and later changes to the caller's map show through the getter.
     */
    private java.util.Map<String, String> header;
    private int authDescStrategy;
    private java.util.Map<String, String> apmExtendInfo;
    private String xLogDir;
    /**
     * Defaults to GLOBAL, one of the three FinAppConfigPriority values.
     */
    private FinAppConfigPriority screenShotPriority = FinAppConfigPriority.GLOBAL;
    /**
     * Starts null, unlike finStoreConfigs, which starts as an empty list.
     */
    private java.util.List<String> schemes;
    private String pickerRegionPath;
    /**
     * Lifetime in seconds, as the name gives; the default 604800 is 7 × 24 × 3600, seven days.
     * Zero or negative values are stored as given.
     */
    private long logMaxAliveSec = 604800;
    /**
     * Defaults to LEVEL_VERBOSE when no level is chosen; enableLog and enableXLogConsole below
     * start false and are separate switches from this level.
     */
    private com.syvonix.xlog.XLogLevel logLevel = com.syvonix.xlog.XLogLevel.LEVEL_VERBOSE;
    private String killAppletProcessNotice;
    /**
     * useLocalTbsCore and tbsCoreUrl are independent fields: setting one leaves the other
     * unchanged, and tbsCoreUrl stays null until Builder.setTbsCoreUrl writes it.
     */
    private boolean useLocalTbsCore;
    private String tbsCoreUrl;
    private boolean enableXLogConsole;
    private boolean enableLog;
    private boolean enableHoleRender;
    private boolean enableApmDataCompression;
    private boolean disableGetSuperviseInfo;
    private boolean bindAppletWithMainProcess;
    private boolean appletAutoAuthorize;
    /**
     * Starts at 21 rather than 0, so a config that never calls setMinAndroidSdkVersion still
     * carries 21; any int is accepted on write.
     */
    private int minAndroidSdkVersion = 21;
    private int backgroundFetchPeriod;
    /**
     * Handler types given as Class objects, not instances. Class<?> accepts any class, and nothing
     * here checks that it implements a handler type; each starts null.
     */
    private Class<?> localInterfaceAppletHandlerClass;
    private Class<?> shortcutHandlerClass;
    private Class<?> scopeSettingHandlerClass;
    private Class<?> scopeDialogCustomHandlerClass;
    private Class<?> offlinePackageFactoryClass;
    private Class<?> netWorkRequestHandlerClass;
    private Class<?> userProfileHandlerClass;
    private Class<?> appJsonHandlerClass;
    private Class<?> authInfoHandlerClass;
    /**
     * These three hold class names as Strings rather than Class<?> values, so the compiler cannot
     * check the name; each starts null.
     */
    private String scopeStatusChangeHandlerClass;
    private String authRequestHandlerClass;
    private String authResultHandlerClass;

    public String getSdkKey() {
        return sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getSdkSecret() {
        return sdkSecret;
    }

    public void setSdkSecret(String sdkSecret) {
        this.sdkSecret = sdkSecret;
    }

    public String getApiPrefix() {
        return apiPrefix;
    }

    public void setApiPrefix(String apiPrefix) {
        this.apiPrefix = apiPrefix;
    }

    public String getSdkFingerprint() {
        return sdkFingerprint;
    }

    public void setSdkFingerprint(String sdkFingerprint) {
        this.sdkFingerprint = sdkFingerprint;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this config.
     */
    public java.util.List<FinStoreConfig> getFinStoreConfigs() {
        return finStoreConfigs;
    }

    /**
     * Replaces the list reference; passing null leaves getFinStoreConfigs() returning null instead
     * of the default empty list.
     */
    public void setFinStoreConfigs(java.util.List<FinStoreConfig> finStoreConfigs) {
        this.finStoreConfigs = finStoreConfigs;
    }

    /**
     * Returns the live UIConfig, so changing its fields changes this config.
     */
    public UIConfig getUiConfig() {
        return uiConfig;
    }

    public void setUiConfig(UIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMemberUserId() {
        return memberUserId;
    }

    public void setMemberUserId(String memberUserId) {
        this.memberUserId = memberUserId;
    }

    public String getProductIdentification() {
        return productIdentification;
    }

    public void setProductIdentification(String productIdentification) {
        this.productIdentification = productIdentification;
    }

    public String getAppletText() {
        return appletText;
    }

    public void setAppletText(String appletText) {
        this.appletText = appletText;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public AppletDebugMode getAppletDebugMode() {
        return appletDebugMode;
    }

    public void setAppletDebugMode(AppletDebugMode appletDebugMode) {
        this.appletDebugMode = appletDebugMode;
    }

    public boolean isDisableTbs() {
        return disableTbs;
    }

    public void setDisableTbs(boolean disableTbs) {
        this.disableTbs = disableTbs;
    }

    public boolean isIgnoreWebviewCertAuth() {
        return ignoreWebviewCertAuth;
    }

    public void setIgnoreWebviewCertAuth(boolean ignoreWebviewCertAuth) {
        this.ignoreWebviewCertAuth = ignoreWebviewCertAuth;
    }

    public com.syvonix.lib.applet.sdk.api.IInitConfigVerifyHandler getInitConfigVerifyHandler() {
        return initConfigVerifyHandler;
    }

    public void setInitConfigVerifyHandler(com.syvonix.lib.applet.sdk.api.IInitConfigVerifyHandler initConfigVerifyHandler) {
        this.initConfigVerifyHandler = initConfigVerifyHandler;
    }

    public String getFinkey() {
        return finkey;
    }

    public void setFinkey(String finkey) {
        this.finkey = finkey;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getPageCountLimit() {
        return pageCountLimit;
    }

    public void setPageCountLimit(int pageCountLimit) {
        this.pageCountLimit = pageCountLimit;
    }

    public java.util.Locale getLocale() {
        return locale;
    }

    public void setLocale(java.util.Locale locale) {
        this.locale = locale;
    }

    public boolean isFloatMode() {
        return floatMode;
    }

    public void setFloatMode(boolean floatMode) {
        this.floatMode = floatMode;
    }

    public boolean isAutoFixDensity() {
        return autoFixDensity;
    }

    public void setAutoFixDensity(boolean autoFixDensity) {
        this.autoFixDensity = autoFixDensity;
    }

    /**
     * Returns the stored map, or null when none was set.
     */
    public java.util.Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(java.util.Map<String, String> header) {
        this.header = header;
    }

    public int getAuthDescStrategy() {
        return authDescStrategy;
    }

    public void setAuthDescStrategy(int authDescStrategy) {
        this.authDescStrategy = authDescStrategy;
    }

    public java.util.Map<String, String> getApmExtendInfo() {
        return apmExtendInfo;
    }

    public void setApmExtendInfo(java.util.Map<String, String> apmExtendInfo) {
        this.apmExtendInfo = apmExtendInfo;
    }

    public String getXLogDir() {
        return xLogDir;
    }

    public void setXLogDir(String xLogDir) {
        this.xLogDir = xLogDir;
    }

    public FinAppConfigPriority getScreenShotPriority() {
        return screenShotPriority;
    }

    public void setScreenShotPriority(FinAppConfigPriority screenShotPriority) {
        this.screenShotPriority = screenShotPriority;
    }

    public java.util.List<String> getSchemes() {
        return schemes;
    }

    public void setSchemes(java.util.List<String> schemes) {
        this.schemes = schemes;
    }

    public String getPickerRegionPath() {
        return pickerRegionPath;
    }

    public void setPickerRegionPath(String pickerRegionPath) {
        this.pickerRegionPath = pickerRegionPath;
    }

    public long getLogMaxAliveSec() {
        return logMaxAliveSec;
    }

    public void setLogMaxAliveSec(long logMaxAliveSec) {
        this.logMaxAliveSec = logMaxAliveSec;
    }

    public com.syvonix.xlog.XLogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(com.syvonix.xlog.XLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public String getKillAppletProcessNotice() {
        return killAppletProcessNotice;
    }

    public void setKillAppletProcessNotice(String killAppletProcessNotice) {
        this.killAppletProcessNotice = killAppletProcessNotice;
    }

    public boolean isUseLocalTbsCore() {
        return useLocalTbsCore;
    }

    public void setUseLocalTbsCore(boolean useLocalTbsCore) {
        this.useLocalTbsCore = useLocalTbsCore;
    }

    /**
     * Written through Builder.setTbsCoreUrl and null until then.
     */
    public String getTbsCoreUrl() {
        return tbsCoreUrl;
    }

    public boolean isEnableXLogConsole() {
        return enableXLogConsole;
    }

    public void setEnableXLogConsole(boolean enableXLogConsole) {
        this.enableXLogConsole = enableXLogConsole;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public boolean isEnableHoleRender() {
        return enableHoleRender;
    }

    public void setEnableHoleRender(boolean enableHoleRender) {
        this.enableHoleRender = enableHoleRender;
    }

    public boolean isEnableApmDataCompression() {
        return enableApmDataCompression;
    }

    public void setEnableApmDataCompression(boolean enableApmDataCompression) {
        this.enableApmDataCompression = enableApmDataCompression;
    }

    public boolean isDisableGetSuperviseInfo() {
        return disableGetSuperviseInfo;
    }

    public void setDisableGetSuperviseInfo(boolean disableGetSuperviseInfo) {
        this.disableGetSuperviseInfo = disableGetSuperviseInfo;
    }

    public boolean isBindAppletWithMainProcess() {
        return bindAppletWithMainProcess;
    }

    public void setBindAppletWithMainProcess(boolean bindAppletWithMainProcess) {
        this.bindAppletWithMainProcess = bindAppletWithMainProcess;
    }

    public boolean isAppletAutoAuthorize() {
        return appletAutoAuthorize;
    }

    public void setAppletAutoAuthorize(boolean appletAutoAuthorize) {
        this.appletAutoAuthorize = appletAutoAuthorize;
    }

    public int getMinAndroidSdkVersion() {
        return minAndroidSdkVersion;
    }

    public void setMinAndroidSdkVersion(int minAndroidSdkVersion) {
        this.minAndroidSdkVersion = minAndroidSdkVersion;
    }

    /** Hours between background fetches of the used applets' data; 0 (the default) turns them off. */
    public int getBackgroundFetchPeriod() {
        return backgroundFetchPeriod;
    }

    public void setBackgroundFetchPeriod(int backgroundFetchPeriod) {
        this.backgroundFetchPeriod = backgroundFetchPeriod;
    }

    public Class<?> getLocalInterfaceAppletHandlerClass() {
        return localInterfaceAppletHandlerClass;
    }

    public void setLocalInterfaceAppletHandlerClass(Class<?> localInterfaceAppletHandlerClass) {
        this.localInterfaceAppletHandlerClass = localInterfaceAppletHandlerClass;
    }

    public Class<?> getShortcutHandlerClass() {
        return shortcutHandlerClass;
    }

    public void setShortcutHandlerClass(Class<?> shortcutHandlerClass) {
        this.shortcutHandlerClass = shortcutHandlerClass;
    }

    public Class<?> getScopeSettingHandlerClass() {
        return scopeSettingHandlerClass;
    }

    public void setScopeSettingHandlerClass(Class<?> scopeSettingHandlerClass) {
        this.scopeSettingHandlerClass = scopeSettingHandlerClass;
    }

    public Class<?> getScopeDialogCustomHandlerClass() {
        return scopeDialogCustomHandlerClass;
    }

    public void setScopeDialogCustomHandlerClass(Class<?> scopeDialogCustomHandlerClass) {
        this.scopeDialogCustomHandlerClass = scopeDialogCustomHandlerClass;
    }

    public Class<?> getOfflinePackageFactoryClass() {
        return offlinePackageFactoryClass;
    }

    public void setOfflinePackageFactoryClass(Class<?> offlinePackageFactoryClass) {
        this.offlinePackageFactoryClass = offlinePackageFactoryClass;
    }

    public Class<?> getNetWorkRequestHandlerClass() {
        return netWorkRequestHandlerClass;
    }

    public void setNetWorkRequestHandlerClass(Class<?> netWorkRequestHandlerClass) {
        this.netWorkRequestHandlerClass = netWorkRequestHandlerClass;
    }

    public Class<?> getUserProfileHandlerClass() {
        return userProfileHandlerClass;
    }

    public void setUserProfileHandlerClass(Class<?> userProfileHandlerClass) {
        this.userProfileHandlerClass = userProfileHandlerClass;
    }

    public Class<?> getAppJsonHandlerClass() {
        return appJsonHandlerClass;
    }

    public void setAppJsonHandlerClass(Class<?> appJsonHandlerClass) {
        this.appJsonHandlerClass = appJsonHandlerClass;
    }

    public Class<?> getAuthInfoHandlerClass() {
        return authInfoHandlerClass;
    }

    public void setAuthInfoHandlerClass(Class<?> authInfoHandlerClass) {
        this.authInfoHandlerClass = authInfoHandlerClass;
    }

    /**
     * Returns the class name exactly as stored, or null; turning it into a class is up to the
     * caller.
     */
    public String getScopeStatusChangeHandlerClass() {
        return scopeStatusChangeHandlerClass;
    }

    public void setScopeStatusChangeHandlerClass(String scopeStatusChangeHandlerClass) {
        this.scopeStatusChangeHandlerClass = scopeStatusChangeHandlerClass;
    }

    public String getAuthRequestHandlerClass() {
        return authRequestHandlerClass;
    }

    public void setAuthRequestHandlerClass(String authRequestHandlerClass) {
        this.authRequestHandlerClass = authRequestHandlerClass;
    }

    public String getAuthResultHandlerClass() {
        return authResultHandlerClass;
    }

    public void setAuthResultHandlerClass(String authResultHandlerClass) {
        this.authResultHandlerClass = authResultHandlerClass;
    }

    /**
     * Fluent builder: every setter writes into one shared FinAppConfig and returns this, so calls
     * chain. It keeps no copy and runs no validation, so a later call for the same field overrides
     * an earlier one.
     */
    public static class Builder {
        /**
         * Created once with the Builder and final, so build() always hands back this same object.
         */
        private final FinAppConfig config = new FinAppConfig();

        /**
         * Each setter below has the same shape: it assigns the field directly, not through the
         * outer setters, and returns this for chaining.
         */
        public Builder setSdkKey(String sdkKey) {
            config.sdkKey = sdkKey;
            return this;
        }

        public Builder setSdkSecret(String sdkSecret) {
            config.sdkSecret = sdkSecret;
            return this;
        }

        public Builder setApiPrefix(String apiPrefix) {
            config.apiPrefix = apiPrefix;
            return this;
        }

        public Builder setSdkFingerprint(String sdkFingerprint) {
            config.sdkFingerprint = sdkFingerprint;
            return this;
        }

        /**
         * Replaces the default empty list with the given one by reference; null is stored as
         * given.
         */
        public Builder setFinStoreConfigs(java.util.List<FinStoreConfig> finStoreConfigs) {
            config.finStoreConfigs = finStoreConfigs;
            return this;
        }

        /**
         * Replaces the whole UIConfig, dropping the default instance.
         */
        public Builder setUiConfig(UIConfig uiConfig) {
            config.uiConfig = uiConfig;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setMemberUserId(String memberUserId) {
            config.memberUserId = memberUserId;
            return this;
        }

        public Builder setProductIdentification(String productIdentification) {
            config.productIdentification = productIdentification;
            return this;
        }

        public Builder setAppletText(String appletText) {
            config.appletText = appletText;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        /**
         * A null here overwrites the appletDebugModeUndefined default with null.
         */
        public Builder setAppletDebugMode(AppletDebugMode appletDebugMode) {
            config.appletDebugMode = appletDebugMode;
            return this;
        }

        /**
         * This is the way to turn disableTbs off through the Builder, since it starts true.
         */
        public Builder setDisableTbs(boolean disableTbs) {
            config.disableTbs = disableTbs;
            return this;
        }

        public Builder setIgnoreWebviewCertAuth(boolean ignoreWebviewCertAuth) {
            config.ignoreWebviewCertAuth = ignoreWebviewCertAuth;
            return this;
        }

        public Builder setInitConfigVerifyHandler(com.syvonix.lib.applet.sdk.api.IInitConfigVerifyHandler initConfigVerifyHandler) {
            config.initConfigVerifyHandler = initConfigVerifyHandler;
            return this;
        }

        public Builder setFinkey(String finkey) {
            config.finkey = finkey;
            return this;
        }

        public Builder setPhone(String phone) {
            config.phone = phone;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setPageCountLimit(int pageCountLimit) {
            config.pageCountLimit = pageCountLimit;
            return this;
        }

        public Builder setLocale(java.util.Locale locale) {
            config.locale = locale;
            return this;
        }

        public Builder setFloatMode(boolean floatMode) {
            config.floatMode = floatMode;
            return this;
        }

        public Builder setAutoFixDensity(boolean autoFixDensity) {
            config.autoFixDensity = autoFixDensity;
            return this;
        }

        public Builder setHeader(java.util.Map<String, String> header) {
            config.header = header;
            return this;
        }

        public Builder setAuthDescStrategy(int authDescStrategy) {
            config.authDescStrategy = authDescStrategy;
            return this;
        }

        public Builder setApmExtendInfo(java.util.Map<String, String> apmExtendInfo) {
            config.apmExtendInfo = apmExtendInfo;
            return this;
        }

        public Builder setXLogDir(String xLogDir) {
            config.xLogDir = xLogDir;
            return this;
        }

        public Builder setScreenShotPriority(FinAppConfigPriority screenShotPriority) {
            config.screenShotPriority = screenShotPriority;
            return this;
        }

        public Builder setSchemes(java.util.List<String> schemes) {
            config.schemes = schemes;
            return this;
        }

        public Builder setPickerRegionPath(String pickerRegionPath) {
            config.pickerRegionPath = pickerRegionPath;
            return this;
        }

        /**
         * Stored without a range check; for example, setLogMaxAliveSec(86400) replaces the 604800
         * default with 24 × 3600 seconds, one day.
         */
        public Builder setLogMaxAliveSec(long logMaxAliveSec) {
            config.logMaxAliveSec = logMaxAliveSec;
            return this;
        }

        public Builder setLogLevel(com.syvonix.xlog.XLogLevel logLevel) {
            config.logLevel = logLevel;
            return this;
        }

        public Builder setKillAppletProcessNotice(String killAppletProcessNotice) {
            config.killAppletProcessNotice = killAppletProcessNotice;
            return this;
        }

        public Builder setUseLocalTbsCore(boolean useLocalTbsCore) {
            config.useLocalTbsCore = useLocalTbsCore;
            return this;
        }

        public Builder setTbsCoreUrl(String tbsCoreUrl) {
            config.tbsCoreUrl = tbsCoreUrl;
            return this;
        }

        public Builder setEnableXLogConsole(boolean enableXLogConsole) {
            config.enableXLogConsole = enableXLogConsole;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            config.enableLog = enableLog;
            return this;
        }

        public Builder setEnableHoleRender(boolean enableHoleRender) {
            config.enableHoleRender = enableHoleRender;
            return this;
        }

        public Builder setEnableApmDataCompression(boolean enableApmDataCompression) {
            config.enableApmDataCompression = enableApmDataCompression;
            return this;
        }

        public Builder setDisableGetSuperviseInfo(boolean disableGetSuperviseInfo) {
            config.disableGetSuperviseInfo = disableGetSuperviseInfo;
            return this;
        }

        public Builder setBindAppletWithMainProcess(boolean bindAppletWithMainProcess) {
            config.bindAppletWithMainProcess = bindAppletWithMainProcess;
            return this;
        }

        public Builder setAppletAutoAuthorize(boolean appletAutoAuthorize) {
            config.appletAutoAuthorize = appletAutoAuthorize;
            return this;
        }

        /**
         * Overwrites the default of 21; any int is accepted.
         */
        public Builder setMinAndroidSdkVersion(int minAndroidSdkVersion) {
            config.minAndroidSdkVersion = minAndroidSdkVersion;
            return this;
        }

        /**
         * Stored as given with no range check; a negative value is kept unchanged.
         */
        public Builder setBackgroundFetchPeriod(int backgroundFetchPeriod) {
            config.backgroundFetchPeriod = backgroundFetchPeriod;
            return this;
        }

        public Builder setLocalInterfaceAppletHandlerClass(Class<?> localInterfaceAppletHandlerClass) {
            config.localInterfaceAppletHandlerClass = localInterfaceAppletHandlerClass;
            return this;
        }

        public Builder setShortcutHandlerClass(Class<?> shortcutHandlerClass) {
            config.shortcutHandlerClass = shortcutHandlerClass;
            return this;
        }

        public Builder setScopeSettingHandlerClass(Class<?> scopeSettingHandlerClass) {
            config.scopeSettingHandlerClass = scopeSettingHandlerClass;
            return this;
        }

        public Builder setScopeDialogCustomHandlerClass(Class<?> scopeDialogCustomHandlerClass) {
            config.scopeDialogCustomHandlerClass = scopeDialogCustomHandlerClass;
            return this;
        }

        public Builder setOfflinePackageFactoryClass(Class<?> offlinePackageFactoryClass) {
            config.offlinePackageFactoryClass = offlinePackageFactoryClass;
            return this;
        }

        public Builder setNetWorkRequestHandlerClass(Class<?> netWorkRequestHandlerClass) {
            config.netWorkRequestHandlerClass = netWorkRequestHandlerClass;
            return this;
        }

        public Builder setUserProfileHandlerClass(Class<?> userProfileHandlerClass) {
            config.userProfileHandlerClass = userProfileHandlerClass;
            return this;
        }

        public Builder setAppJsonHandlerClass(Class<?> appJsonHandlerClass) {
            config.appJsonHandlerClass = appJsonHandlerClass;
            return this;
        }

        public Builder setAuthInfoHandlerClass(Class<?> authInfoHandlerClass) {
            config.authInfoHandlerClass = authInfoHandlerClass;
            return this;
        }

        /**
         * Returns the builder's own config, not a new one. Calling build() twice gives the same
         * object, and setter calls after build() change the config already returned.
         */
        public FinAppConfig build() {
            return config;
        }
    }

    /**
     * What the runtime shows: menus, status bar, theme, loading layout, authorization view and float window.
     */
    public static class UIConfig {
        /**
         * All hide and use flags start false.
         */
        private boolean hideForwardMenu;
        private boolean hideFavoriteMenu;
        private boolean hideFeedbackAndComplaints;
        private boolean hideLandscapeStatusBar;
        private boolean hideTransitionCloseButton;
        private boolean useNativeLiveComponent;
        /**
         * Null until set; as a Class<?> it accepts any class.
         */
        private Class<?> loadingLayoutCls;
        private int themeStyle;
        /**
         * Starts at -3 rather than the int default 0; setCommonUISupportOrientation stores any
         * int.
         */
        private int commonUISupportOrientation = -3;
        /**
         * authViewConfig and floatWindowConfig start null, so getAuthViewConfig() and
         * getFloatWindowConfig() return null until they are set.
         */
        private AuthViewConfig authViewConfig;
        private FloatWindowConfig floatWindowConfig;

        public boolean isHideForwardMenu() { return hideForwardMenu; }
        public void setHideForwardMenu(boolean hideForwardMenu) { this.hideForwardMenu = hideForwardMenu; }
        public boolean isHideFavoriteMenu() { return hideFavoriteMenu; }
        public void setHideFavoriteMenu(boolean hideFavoriteMenu) { this.hideFavoriteMenu = hideFavoriteMenu; }
        public boolean isHideFeedbackAndComplaints() { return hideFeedbackAndComplaints; }
        public void setHideFeedbackAndComplaints(boolean value) { this.hideFeedbackAndComplaints = value; }
        public boolean isHideLandscapeStatusBar() { return hideLandscapeStatusBar; }
        public void setHideLandscapeStatusBar(boolean value) { this.hideLandscapeStatusBar = value; }
        public boolean isHideTransitionCloseButton() { return hideTransitionCloseButton; }
        public void setHideTransitionCloseButton(boolean value) { this.hideTransitionCloseButton = value; }
        public boolean isUseNativeLiveComponent() { return useNativeLiveComponent; }
        public void setUseNativeLiveComponent(boolean value) { this.useNativeLiveComponent = value; }
        public Class<?> getLoadingLayoutCls() { return loadingLayoutCls; }
        public void setLoadingLayoutCls(Class<?> value) { this.loadingLayoutCls = value; }
        public int getThemeStyle() { return themeStyle; }
        public void setThemeStyle(int themeStyle) { this.themeStyle = themeStyle; }
        public int getCommonUISupportOrientation() { return commonUISupportOrientation; }
        public void setCommonUISupportOrientation(int value) { this.commonUISupportOrientation = value; }
        public AuthViewConfig getAuthViewConfig() { return authViewConfig; }
        public void setAuthViewConfig(AuthViewConfig authViewConfig) { this.authViewConfig = authViewConfig; }
        public FloatWindowConfig getFloatWindowConfig() { return floatWindowConfig; }
        public void setFloatWindowConfig(FloatWindowConfig value) { this.floatWindowConfig = value; }

        /**
         * Plain holder with public mutable fields and no accessors. Each visual setting comes as a
         * light and a dark value, with defaults set at construction.
         */
        public static class AuthViewConfig {
            /**
             * These two start null, while the four themed button configs below get defaults from
             * the package-private AuthButtonConfig constructor.
             */
            public AuthButtonConfig allowButtonConfig;
            public AuthButtonConfig rejectButtonConfig;
            /**
             * The light and dark allow buttons get identical values by default. Each is its own
             * AuthButtonConfig instance, so changing one leaves the other alone.
             */
            public AuthButtonConfig allowButtonLightConfig = new AuthButtonConfig(0xFF4285F4, 0xFF3367D6, 0xFFFFFFFF);
            public AuthButtonConfig allowButtonDarkConfig = new AuthButtonConfig(0xFF4285F4, 0xFF3367D6, 0xFFFFFFFF);
            /**
             * The reject buttons differ between light and dark in their two background colours but
             * share the same text colour.
             */
            public AuthButtonConfig rejectButtonLightConfig = new AuthButtonConfig(0xFFF2F2F2, 0xFFE0E0E0, 0xFF4285F4);
            public AuthButtonConfig rejectButtonDarkConfig = new AuthButtonConfig(0xFF2C2C2C, 0xFF3A3A3A, 0xFF4285F4);
            /**
             * Sizes are floats; this class states no unit for them.
             */
            public float appletNameTextSize = 16f;
            public float authorizeTitleTextSize = 17f;
            public float authorizeDescriptionTextSize = 14f;
            public float agreementTitleTextSize = 17f;
            public float agreementDescriptionTextSize = 14f;
            /**
             * Colours as int values, one per theme; several light defaults share one value, and so
             * do their dark counterparts.
             */
            public int appletNameLightColor = 0xFF222222;
            public int appletNameDarkColor = 0xFFD0D0D0;
            public int authorizeTitleLightColor = 0xFF222222;
            public int authorizeTitleDarkColor = 0xFFD0D0D0;
            public int authorizeDescriptionLightColor = 0xFF999999;
            public int authorizeDescriptionDarkColor = 0xFF888888;
            public int agreementTitleLightColor = 0xFF222222;
            public int agreementTitleDarkColor = 0xFFD0D0D0;
            public int agreementDescriptionLightColor = 0xFF222222;
            public int agreementDescriptionDarkColor = 0xFFD0D0D0;
            public int linkLightColor = 0xFF409EFF;
            public int linkDarkColor = 0xFF4E8BD8;
            /**
             * Drawable resource ids from the library's R class. Light and dark entries point to
             * the same drawable by default, so both themes show one image until one is replaced.
             */
            public int agreementLightImage = com.syvonix.lib.applet.R.drawable.fin_applet_auth_info;
            public int agreementDarkImage = com.syvonix.lib.applet.R.drawable.fin_applet_auth_info;
            public int authorizeSelectedLightImage = com.syvonix.lib.applet.R.drawable.fin_applet_auth_selected;
            public int authorizeSelectedDarkImage = com.syvonix.lib.applet.R.drawable.fin_applet_auth_selected;

            /**
             * Colours and corner radius for one authorization button, with a normal and a pressed
             * value for background, text and border.
             */
            public static class AuthButtonConfig {
                public float cornerRadius;
                public int normalBackgroundColor;
                public int pressedBackgroundColor;
                public int normalTextColor;
                public int pressedTextColor;
                public int normalBorderColor;
                public int pressedBorderColor;

                /**
                 * Leaves every field at zero, cornerRadius included, so a caller using it must set
                 * each value itself.
                 */
                public AuthButtonConfig() {
                }

                /**
                 * Chained assignments run right to left, so the border colours copy the background
                 * colours and both text colours take textColor. For allowButtonLightConfig,
                 * normalBackgroundColor and normalBorderColor become 0xFF4285F4,
                 * pressedBackgroundColor and pressedBorderColor become 0xFF3367D6, both text
                 * colours become 0xFFFFFFFF, and cornerRadius becomes 4.
                 */
                AuthButtonConfig(int background, int pressedBackground, int textColor) {
                    cornerRadius = 4f;
                    normalBackgroundColor = normalBorderColor = background;
                    pressedBackgroundColor = pressedBorderColor = pressedBackground;
                    normalTextColor = pressedTextColor = textColor;
                }
            }
        }

        /**
         * Position and size fields start at 0. Its floatMode is a separate field from
         * FinAppConfig's floatMode, and nothing here keeps the two in step.
         */
        public static class FloatWindowConfig {
            public boolean floatMode;
            public int x;
            public int y;
            public int width;
            public int height;
        }
    }
}
