// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebSettings (X5, not served). Without the X5 core, X5
// runs on the system WebView; these settings are the system WebView's own, read and written through.
package com.tencent.smtt.sdk;

public class WebSettings {

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum ZoomDensity { FAR, MEDIUM, CLOSE }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setSupportZoom(boolean value) {
        settings.setSupportZoom(value);
    }

    public boolean supportZoom() {
        return settings.supportZoom();
    }

    public void setMediaPlaybackRequiresUserGesture(boolean value) {
        settings.setMediaPlaybackRequiresUserGesture(value);
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        return settings.getMediaPlaybackRequiresUserGesture();
    }

    public void setBuiltInZoomControls(boolean value) {
        settings.setBuiltInZoomControls(value);
    }

    public boolean getBuiltInZoomControls() {
        return settings.getBuiltInZoomControls();
    }

    public void setDisplayZoomControls(boolean value) {
        settings.setDisplayZoomControls(value);
    }

    public boolean getDisplayZoomControls() {
        return settings.getDisplayZoomControls();
    }

    public void setAllowFileAccess(boolean value) {
        settings.setAllowFileAccess(value);
    }

    public boolean getAllowFileAccess() {
        return settings.getAllowFileAccess();
    }

    public void setAllowContentAccess(boolean value) {
        settings.setAllowContentAccess(value);
    }

    public boolean getAllowContentAccess() {
        return settings.getAllowContentAccess();
    }

    public void setLoadWithOverviewMode(boolean value) {
        settings.setLoadWithOverviewMode(value);
    }

    public boolean getLoadWithOverviewMode() {
        return settings.getLoadWithOverviewMode();
    }

    public void setEnableSmoothTransition(boolean value) {
        settings.setEnableSmoothTransition(value);
    }

    public boolean enableSmoothTransition() {
        return settings.enableSmoothTransition();
    }

    public void setUseWebViewBackgroundForOverscrollBackground(boolean value) {
        settings.setUseWebViewBackgroundForOverscrollBackground(value);
    }

    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return settings.getUseWebViewBackgroundForOverscrollBackground();
    }

    public void setSaveFormData(boolean value) {
        settings.setSaveFormData(value);
    }

    public boolean getSaveFormData() {
        return settings.getSaveFormData();
    }

    public void setSavePassword(boolean value) {
        settings.setSavePassword(value);
    }

    public boolean getSavePassword() {
        return settings.getSavePassword();
    }

    public void setTextZoom(int value) {
        settings.setTextZoom(value);
    }

    public int getTextZoom() {
        return settings.getTextZoom();
    }

    public void setAcceptThirdPartyCookies(boolean value) {
        settings.setAcceptThirdPartyCookies(value);
    }

    public boolean getAcceptThirdPartyCookies() {
        return settings.getAcceptThirdPartyCookies();
    }

    public void setDefaultZoom(ZoomDensity value) {
        settings.setDefaultZoom(android.webkit.WebSettings.ZoomDensity.valueOf(value.name()));
    }

    public ZoomDensity getDefaultZoom() {
        return ZoomDensity.valueOf(settings.getDefaultZoom().name());
    }

    public void setLightTouchEnabled(boolean value) {
        settings.setLightTouchEnabled(value);
    }

    public boolean getLightTouchEnabled() {
        return settings.getLightTouchEnabled();
    }

    public void setUseWideViewPort(boolean value) {
        settings.setUseWideViewPort(value);
    }

    public boolean getUseWideViewPort() {
        return settings.getUseWideViewPort();
    }

    public void setSupportMultipleWindows(boolean value) {
        settings.setSupportMultipleWindows(value);
    }

    public boolean supportMultipleWindows() {
        return settings.supportMultipleWindows();
    }

    public void setLayoutAlgorithm(LayoutAlgorithm value) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(value.name()));
    }

    public LayoutAlgorithm getLayoutAlgorithm() {
        android.webkit.WebSettings.LayoutAlgorithm algorithm = settings.getLayoutAlgorithm();
        return algorithm == android.webkit.WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING ? LayoutAlgorithm.NORMAL : LayoutAlgorithm.valueOf(algorithm.name());
    }

    public void setStandardFontFamily(String value) {
        settings.setStandardFontFamily(value);
    }

    public String getStandardFontFamily() {
        return settings.getStandardFontFamily();
    }

    public void setFixedFontFamily(String value) {
        settings.setFixedFontFamily(value);
    }

    public String getFixedFontFamily() {
        return settings.getFixedFontFamily();
    }

    public void setSansSerifFontFamily(String value) {
        settings.setSansSerifFontFamily(value);
    }

    public String getSansSerifFontFamily() {
        return settings.getSansSerifFontFamily();
    }

    public void setSerifFontFamily(String value) {
        settings.setSerifFontFamily(value);
    }

    public String getSerifFontFamily() {
        return settings.getSerifFontFamily();
    }

    public void setCursiveFontFamily(String value) {
        settings.setCursiveFontFamily(value);
    }

    public String getCursiveFontFamily() {
        return settings.getCursiveFontFamily();
    }

    public void setFantasyFontFamily(String value) {
        settings.setFantasyFontFamily(value);
    }

    public String getFantasyFontFamily() {
        return settings.getFantasyFontFamily();
    }

    public void setMinimumFontSize(int value) {
        settings.setMinimumFontSize(value);
    }

    public int getMinimumFontSize() {
        return settings.getMinimumFontSize();
    }

    public void setMinimumLogicalFontSize(int value) {
        settings.setMinimumLogicalFontSize(value);
    }

    public int getMinimumLogicalFontSize() {
        return settings.getMinimumLogicalFontSize();
    }

    public void setDefaultFontSize(int value) {
        settings.setDefaultFontSize(value);
    }

    public int getDefaultFontSize() {
        return settings.getDefaultFontSize();
    }

    public void setDefaultFixedFontSize(int value) {
        settings.setDefaultFixedFontSize(value);
    }

    public int getDefaultFixedFontSize() {
        return settings.getDefaultFixedFontSize();
    }

    public void setLoadsImagesAutomatically(boolean value) {
        settings.setLoadsImagesAutomatically(value);
    }

    public boolean getLoadsImagesAutomatically() {
        return settings.getLoadsImagesAutomatically();
    }

    public void setBlockNetworkImage(boolean value) {
        settings.setBlockNetworkImage(value);
    }

    public boolean getBlockNetworkImage() {
        return settings.getBlockNetworkImage();
    }

    public void setBlockNetworkLoads(boolean value) {
        settings.setBlockNetworkLoads(value);
    }

    public boolean getBlockNetworkLoads() {
        return settings.getBlockNetworkLoads();
    }

    public void setJavaScriptEnabled(boolean value) {
        settings.setJavaScriptEnabled(value);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean value) {
        settings.setAllowUniversalAccessFromFileURLs(value);
    }

    public void setAllowFileAccessFromFileURLs(boolean value) {
        settings.setAllowFileAccessFromFileURLs(value);
    }

    public void setPluginState(PluginState value) {
        settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(value.name()));
    }

    public void setDatabasePath(String value) {
        settings.setDatabasePath(value);
    }

    public void setGeolocationDatabasePath(String value) {
        settings.setGeolocationDatabasePath(value);
    }

    public void setDatabaseEnabled(boolean value) {
        settings.setDatabaseEnabled(value);
    }

    public void setDomStorageEnabled(boolean value) {
        settings.setDomStorageEnabled(value);
    }

    public boolean getDomStorageEnabled() {
        return settings.getDomStorageEnabled();
    }

    public String getDatabasePath() {
        return settings.getDatabasePath();
    }

    public boolean getDatabaseEnabled() {
        return settings.getDatabaseEnabled();
    }

    public void setGeolocationEnabled(boolean value) {
        settings.setGeolocationEnabled(value);
    }

    public boolean getJavaScriptEnabled() {
        return settings.getJavaScriptEnabled();
    }

    public boolean getAllowUniversalAccessFromFileURLs() {
        return settings.getAllowUniversalAccessFromFileURLs();
    }

    public boolean getAllowFileAccessFromFileURLs() {
        return settings.getAllowFileAccessFromFileURLs();
    }

    public PluginState getPluginState() {
        return PluginState.valueOf(settings.getPluginState().name());
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean value) {
        settings.setJavaScriptCanOpenWindowsAutomatically(value);
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return settings.getJavaScriptCanOpenWindowsAutomatically();
    }

    public void setDefaultTextEncodingName(String value) {
        settings.setDefaultTextEncodingName(value);
    }

    public String getDefaultTextEncodingName() {
        return settings.getDefaultTextEncodingName();
    }

    public void setUserAgentString(String value) {
        settings.setUserAgentString(value);
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setNeedInitialFocus(boolean value) {
        settings.setNeedInitialFocus(value);
    }

    public void setRenderPriority(RenderPriority value) {
        settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(value.name()));
    }

    public void setCacheMode(int value) {
        settings.setCacheMode(value);
    }

    public int getCacheMode() {
        return settings.getCacheMode();
    }

    public void setMixedContentMode(int value) {
        settings.setMixedContentMode(value);
    }

    public int getMixedContentMode() {
        return settings.getMixedContentMode();
    }

    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean value) {
        settings.setVideoOverlayForEmbeddedEncryptedVideoEnabled(value);
    }

    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        return settings.getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    }

    public void setOffscreenPreRaster(boolean value) {
        settings.setOffscreenPreRaster(value);
    }

    public boolean getOffscreenPreRaster() {
        return settings.getOffscreenPreRaster();
    }

    public void setSafeBrowsingEnabled(boolean value) {
        settings.setSafeBrowsingEnabled(value);
    }

    public boolean getSafeBrowsingEnabled() {
        return settings.getSafeBrowsingEnabled();
    }

    public void setForceDark(int value) {
        settings.setForceDark(value);
    }

    public int getForceDark() {
        return settings.getForceDark();
    }

    public void setAlgorithmicDarkeningAllowed(boolean value) {
        settings.setAlgorithmicDarkeningAllowed(value);
    }

    public boolean isAlgorithmicDarkeningAllowed() {
        return settings.isAlgorithmicDarkeningAllowed();
    }

    public void setDisabledActionModeMenuItems(int value) {
        settings.setDisabledActionModeMenuItems(value);
    }

    public int getDisabledActionModeMenuItems() {
        return settings.getDisabledActionModeMenuItems();
    }
}
