// Stand-in for the BottomSheet library's BottomSheetListener (Kennyc BottomSheet, shaded into the applet runtime as externallib; an AAR, not served): told when the sheet shows, an item is picked, and the sheet goes.
package com.syvonix.lib.applet.externallib.bottomsheet;

import android.view.MenuItem;

public interface BottomSheetListener {

    void onSheetShown(BottomSheet bottomSheet, Object object);

    void onSheetItemSelected(BottomSheet bottomSheet, MenuItem menuItem, Object object);

    void onSheetDismissed(BottomSheet bottomSheet, Object object, int dismissEvent);
}
