/*
 * Resolves an avatar tap from configuration. An empty config value returns false so the caller
 * keeps its own navigation.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * Links the app's config sets for all modules at once. An avatar tap goes to the configured global
 * avatar link ("attrs/globalAvatarLink", its {key} marks filled from the given values) when there
 * is one.
 */
public class SpecialGo2Util {

    /** True when a global avatar link is configured and was opened. */
    public static boolean checkGlobalAvatarLinkAndGo(Context context, Map<String, String> params) {
        String link = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/globalAvatarLink", "");
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Every {key} of each entry is replaced, and a null value turns it into "". Keys
                // that are not in the map stay as literal text. For example, "u/{id}" with id=7
                // becomes "u/7".
                link = link.replace("{" + e.getKey() + "}", e.getValue() == null ? "" : e.getValue());
            }
        }
        // This returns Go2Util.goTo's own result, so a configured link can still give false.
        return Go2Util.goTo(context, "", link, "", null);
    }
}
