// Stand-in for DCloud's io.dcloud.feature.internal.sdk.SDK: keeps whether the user agreed to the
// engine's privacy terms.
package io.dcloud.feature.internal.sdk;

import android.content.Context;

public class SDK {
    private static boolean agreePrivacy;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean isAgreePrivacy() {
        return agreePrivacy;
    }
}
