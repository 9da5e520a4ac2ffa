/*
 * Turns a layout resource id into the generated binding object for that layout in two steps. First
 * the resource id is mapped to a small local constant, then a switch on that constant builds the
 * matching binding class. The reverse lookups go from a view tag string to the resource id and
 * from a BR variable id to its name. Each lookup table is filled once, in a static initializer.
 */
package com.zenbefen.android.comp_scan;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.comp_scan.databinding.ActivityScanRecordsBindingImpl;
import com.zenbefen.android.comp_scan.databinding.CaptureScanLayoutBindingImpl;

import java.util.HashMap;

/**
 * Maps the scan module's layouts to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means the
     * layout is unknown.
     */
    private static final int LAYOUT_ACTIVITYSCANRECORDS = 1;
    private static final int LAYOUT_CAPTURESCANLAYOUT = 2;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scan_records, LAYOUT_ACTIVITYSCANRECORDS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.capture_scan_layout, LAYOUT_CAPTURESCANLAYOUT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id from outside this module is absent from the table and gives 0, which skips
        // the switch.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYSCANRECORDS:
                    return new ActivityScanRecordsBindingImpl(component, view);
                case LAYOUT_CAPTURESCANLAYOUT:
                    return new CaptureScanLayoutBindingImpl(component, view);
            }
        }
        // Unknown layouts yield null.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        // Only the first root view is bound; any further views in the array are ignored, and an
        // empty or null array gives null.
        return getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // Tags have the form "layout/<name>_0"; a null or unknown tag gives 0.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // An id not in the table gives null.
        return InnerBrLookup.sKeys.get(localId);
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.scanRecordsViewModel, "scanRecordsViewModel");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

        static {
            sKeys.put("layout/activity_scan_records_0", R.layout.activity_scan_records);
            sKeys.put("layout/capture_scan_layout_0", R.layout.capture_scan_layout);
        }
    }
}
