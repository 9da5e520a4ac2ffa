/*
 * Implements scanCode in three steps: it asks the AppletScopeManager for scope.camera, then
 * requests the Android CAMERA permission, and only then starts the IntentIntegrator scan activity
 * with request code 32. onActivityResult picks up that request code. If the scanned text is a
 * network URL, it tries to decrypt it as applet launch info through a lazily created
 * FinAppletInfoDecryptor, which onDestroy releases. buildScanResult shapes every success reply and
 * fills path only when the URL launches the current applet.
 */
package com.syvonix.lib.applet.api.device;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import kotlin.Unit;

import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.api.CallbackHandlerKt;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.main.FinAppletInfoDecryptor;
import com.syvonix.lib.applet.main.host.Host;
import com.syvonix.lib.applet.model.StartAppletDecryptInfo;
import com.syvonix.lib.applet.client.FinAppInfo.StartParams;
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager;
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest;
import com.syvonix.lib.applet.modules.barcode.zxing.integration.android.IntentIntegrator;
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback;
import com.syvonix.lib.applet.modules.ext.JsonUtilsKt;
import com.syvonix.lib.applet.modules.log.FLog;
import com.syvonix.lib.applet.modules.permission.PermissionRequestKt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeApi extends BaseApi {

    private final Host host;
    /**
     * Null until the first URL result arrives, then reused for later scans and released in
     * onDestroy.
     */
    private FinAppletInfoDecryptor launcher;

    public ScanCodeApi(Host host) {
        super(host.getActivity());
        this.host = host;
    }

    @Override
    public void invoke(String apiName, JSONObject param, final ICallback callback) {
        String appId = host.getAppId();
        // An empty app id fails at once, before any scope or permission is requested.
        if (TextUtils.isEmpty(appId)) {
            callback.onFail();
            return;
        }

        boolean onlyFromCamera = param.optBoolean("onlyFromCamera", false);
        // scanTypes may be null; startScanWithPermission treats null, or a list with no known
        // names, as a request for all default formats.
        final List<String> scanTypes = JsonUtilsKt.toList(param.optJSONArray("scanType"));

        ScopeRequest commonScopeRequest = new ScopeRequest();
        commonScopeRequest.addScope("scope.camera");

        final AppletScopeManager scopeManager = new AppletScopeManager(getContext(), appId);
        // If the scope is refused, the refusal is recorded under "scope.camera" and authDeny is
        // sent; the permission step is skipped.
        scopeManager.requestScope(host, commonScopeRequest, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isAuthorized) {
                if (isAuthorized) {
                    startScanWithPermission(apiName, onlyFromCamera, scanTypes, scopeManager, callback);
                } else {
                    scopeManager.authResultCallback("scope.camera", false);
                    CallbackHandlerKt.authDeny(callback, apiName);
                }
                return null;
            }
        });
    }

    /**
     * Each of the three permission outcomes reports to scopeManager.authResultCallback under the
     * Manifest CAMERA permission name, not under the "scope.camera" key used when the scope is
     * refused.
     */
    private void startScanWithPermission(final String apiName, boolean onlyFromCamera, List<String> scanTypes, final AppletScopeManager scopeManager, final ICallback callback) {
        PermissionRequestKt.askForPermissions(host.getActivity(), Manifest.permission.CAMERA)
                .onGranted(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        scopeManager.authResultCallback(Manifest.permission.CAMERA, true);
                        IntentIntegrator integrator =
                                new IntentIntegrator(host.getActivity()).setOnlyFromCamera(onlyFromCamera);
                        // Maps applet scan type names to scanner format names; unknown names are
                        // skipped. For example, ["qrCode","pdf417"] gives [QR_CODE, PDF_417].
                        ArrayList<String> formats = new ArrayList<>();
                        if (scanTypes != null) {
                            if (scanTypes.contains("qrCode")) {
                                formats.add("QR_CODE");
                            }
                            if (scanTypes.contains("barCode")) {
                                formats.addAll(IntentIntegrator.BAR_CODE_TYPES);
                            }
                            if (scanTypes.contains("datamatrix")) {
                                formats.add("DATA_MATRIX");
                            }
                            if (scanTypes.contains("pdf417")) {
                                formats.add("PDF_417");
                            }
                        }
                        // If nothing matched, for example when scanType is ["foo"] or missing, the
                        // scanner falls back to QR codes plus all bar code types.
                        if (formats.isEmpty()) {
                            formats.add("QR_CODE");
                            formats.addAll(IntentIntegrator.BAR_CODE_TYPES);
                        }
                        Intent intent = integrator.setDesiredBarcodeFormats(formats).createScanIntent(host.getAppId());
                        // Request code 32 must match the check in onActivityResult, or the scan
                        // result is never delivered.
                        callback.startActivityForResult(intent, 32);
                        return null;
                    }
                })
                .onDenied(new Function1<String[], Unit>() {
                    @Override
                    public Unit invoke(String[] deniedPermissions) {
                        scopeManager.authResultCallback(Manifest.permission.CAMERA, false);
                        CallbackHandlerKt.unauthorized(callback, apiName, deniedPermissions);
                        return null;
                    }
                })
                .onDisallowByApplet(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        scopeManager.authResultCallback(Manifest.permission.CAMERA, false);
                        CallbackHandlerKt.disableAuthorized(callback, apiName);
                        return null;
                    }
                })
                .go();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ICallback callback) {
        // Results for other request codes are ignored here.
        if (requestCode == 32) {
            // A non-OK result, such as the user backing out, is sent as cancelAsFail. A RESULT_OK
            // without an intent gets a plain onFail.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    callback.onFail();
                    return;
                }

                // read the scan result and its type
                final String result = data.getStringExtra("result");
                final String scanType = data.getStringExtra("scanType");
                // Only network URLs go through decryption. Plain text, or a null result, is
                // answered right away with path null.
                if (result != null && URLUtil.isNetworkUrl(result)) {
                    final FinAppConfig appConfig = host.getFinAppConfig();
                    if (launcher == null) {
                        launcher = new FinAppletInfoDecryptor(appConfig);
                    }
                    launcher.decryptAppletInfo(getContext(), appConfig, result, new FinSimpleCallback<StartAppletDecryptInfo>() {
                        @Override
                        public void onSuccess(StartAppletDecryptInfo startAppletDecryptInfo) {
                            String realAppId = startAppletDecryptInfo.getAppId();
                            String currentAppId = host.getAppId();
                            JSONObject jsonObject;
                            // A path is filled only when the decrypted app id equals the current
                            // one. A different applet gives path null; the same applet without
                            // start params gives "".
                            if (realAppId != null && realAppId.equals(currentAppId)) {
                                String path = null;
                                StartParams startParams = startAppletDecryptInfo.startParams;
                                if (startParams != null) {
                                    path = startParams.getPath();
                                    String query = startParams.getQuery();
                                    // The query is appended only to a non-empty path. For example,
                                    // path "pages/index" with query "a=1" gives "pages/index?a=1";
                                    // a null query gives "pages/index?"; an empty path stays ""
                                    // with no "?".
                                    if (path != null && !path.isEmpty()) {
                                        path += "?";
                                        if (query != null) {
                                            path += query;
                                        }
                                    }
                                }
                                if (path != null) {
                                    jsonObject = buildScanResult(result, scanType, path, null);
                                } else {
                                    jsonObject = buildScanResult(result, scanType, "", null);
                                }
                            } else {
                                jsonObject = buildScanResult(result, scanType, null, null);
                            }
                            callback.onSuccess(jsonObject);
                        }

                        @Override
                        public void onError(int code, @Nullable String msg) {
                            FLog.w("ScanCodeModule", "decrypt applet info fail:" + msg);
                            callback.onSuccess(buildScanResult(result, scanType, null, null));
                        }
                    });
                } else {
                    callback.onSuccess(buildScanResult(result, scanType, null, null));
                }
            } else {
                CallbackHandlerKt.cancelAsFail(callback);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (launcher != null) {
            // Only a decryptor that was actually created is released.
            launcher.release();
        }
    }

    /**
     * Builds the reply object. rawData is the result's UTF-8 bytes in Base64 without line breaks,
     * for example "abc" becomes "YWJj", and charSet is always "utf-8". With org.json, putting a
     * null value removes the key, so a null result or path leaves rawData, result or path out of
     * the object. scanArea is written as [left, top, width, height]; for example, RectF(10, 20,
     * 110, 70) gives [10, 20, 100, 50].
     */
    public static JSONObject buildScanResult(String result, String scanType, String path, RectF scanArea) {
        JSONObject scanResult = new JSONObject();
        try {
            scanResult.put("charSet", "utf-8");
            scanResult.put("rawData", result != null ? Base64.encodeToString(result.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP) : null);
            scanResult.put("result", result);
            scanResult.put("scanType", scanType);
            scanResult.put("path", path);
            if (scanArea != null) {
                scanResult.put("scanArea",
                        new JSONArray().put(scanArea.left).put(scanArea.top).put(scanArea.width()).put(scanArea.height()));
            }
        } catch (JSONException e) {

        }
        return scanResult;
    }

    @Override
    public String[] apis() {
        return new String[]{"scanCode"};
    }
}
