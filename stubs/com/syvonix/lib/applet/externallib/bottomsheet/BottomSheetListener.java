// Stand-in for the BottomSheet library's listener (kennyc BottomSheet, shaded into the applet runtime; an AAR, not served).
package com.syvonix.lib.applet.externallib.bottomsheet;

import android.view.MenuItem;

public interface BottomSheetListener {
    void onSheetShown(BottomSheet bottomSheet, Object object);

    void onSheetItemSelected(BottomSheet bottomSheet, MenuItem item, Object object);

    void onSheetDismissed(BottomSheet bottomSheet, Object object, int dismissEvent);
}
