/*
 * Reads device facts from Build and keeps a persistent device id in the Utils shared preferences.
 */
package com.nornezo.cbn.common.utilcode.util;

import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceUtils {
    private static final String KEY_UDID = "KEY_UDID";
    private DeviceUtils() {
    }

    public static String getModel() {
        String model = Build.MODEL;
        return model == null ? "" : model.trim().replaceAll("\\s*", "");
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    /** 设备唯一标识：android id 的 UUID，取不到时随机生成一次并保存 */
    public static String getUniqueDeviceId() {
        SPUtils sp = SPUtils.getInstance("Utils");
        String saved = sp.getString(KEY_UDID, null);
        if (saved != null) return saved;
        String androidId = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The same ANDROID_ID always maps to the same name-based UUID; without one, a random UUID
        // is saved so it stays stable afterwards. Dashes are removed and a 2 is prefixed, giving
        // 33 characters.
        String id = "2" + (androidId == null || androidId.isEmpty() ? UUID.randomUUID().toString() : UUID.nameUUIDFromBytes(androidId.getBytes()).toString()).replace("-", "");
        sp.put(KEY_UDID, id);
        return id;
    }
}
