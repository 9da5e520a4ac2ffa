/*
 * Passes the vote module's colours and busy dialog through to EventConstants and EventProgress, so
 * votes look like their event module. The colours are read from the module_data map, and
 * showProgress returns EventProgress's Dialog for the caller to dismiss.
 */
package com.zenbefen.android.factory.util;

import android.app.Dialog;
import android.content.Context;

import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.views.EventProgress;

import java.util.Map;

/**
 * The vote module's colours and busy dialog: those of the event module it belongs to.
 */
public class ModEventVotingUtil {

    public static int getButtonBg(Map<String, String> module_data) {
        return EventConstants.getButtonBg(module_data);
    }

    public static int getTitleColor(Map<String, String> module_data) {
        return EventConstants.getTitleColor(module_data);
    }

    public static Dialog showProgress(Context context, boolean cancelable) {
        return EventProgress.showProgress(context, cancelable);
    }
}
