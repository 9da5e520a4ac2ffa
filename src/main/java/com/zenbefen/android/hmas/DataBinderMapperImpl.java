/*
 * Application-level DataBinderMapper that holds no layouts of its own and passes binding lookups
 * on to mappers from the app's library and feature modules. collectDependencies lists those
 * mappers. getDataBinder and getLayoutId consult the tagRequiredLayouts and LayoutIdMap tables,
 * which get no entries here. With those tables as declared, both getDataBinder overloads return
 * null and getLayoutId returns 0. convertBrIdToString is the only lookup backed by data: the nine
 * binding variable names in BrIdNames.
 */
package com.zenbefen.android.hmas;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout id to a positive marker for layouts whose root view must carry a tag; a
     * missing key reads as 0.
     */
    public static final SparseIntArray tagRequiredLayouts = new SparseIntArray(0);

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        // Each call builds a new list of new mapper instances, and the capacity of 23 matches the
        // number added below.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(23);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.comp_calendarprovider.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.comp_finclip.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.comp_getuipush.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.comp_geyan.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.comp_hgqqshare.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.comp_hgwechat.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.comp_hooapp.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.comp_location.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.comp_map.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.comp_mtj.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.comp_scan.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.comp_statemanager.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.comp_webview.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.lib_architecture.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.lib_base.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.lib_hogeview.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.lib_repository.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.lib_room.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.lib_router.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.mod_flutter.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.mod_home.DataBinderMapperImpl());
        arrayList.add(new com.zenbefen.android.mod_newsdetail.DataBinderMapperImpl());
        return arrayList;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get yields 0 for an absent key, so a layout not in the table skips the
        // tag check and gets null.
        int id = tagRequiredLayouts.get(layoutId);
        if (id > 0) {
            if (view.getTag() != null) {
                return null;
            }
            // A listed layout whose root view has no tag is an error rather than a null result.
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if (views != null && views.length != 0) {
            int id = tagRequiredLayouts.get(layoutId);
            // Only the first view's tag is checked, under the same rule as the single-view
            // overload.
            if (id > 0) {
                if (views[0].getTag() != null) {
                    return null;
                }
                throw new RuntimeException("view must have a tag");
            }
            return null;
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // Null and unknown tags both map to 0, and a null tag is answered without a map lookup.
        if (tag == null || (tmpVal = LayoutIdMap.layoutIds.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int id) {
        // SparseArray.get gives null for an unknown id. For example, 3 gives "homeViewModel" and 9
        // gives null.
        return BrIdNames.brIdStrings.get(id);
    }

    public static class LayoutIdMap {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    public static class BrIdNames {
        public static final SparseArray<String> brIdStrings;

        static {
            // Ids run from 0 to 8 with no gaps, and id 0 maps to "_all".
            SparseArray<String> sparseArray = new SparseArray<>(9);
            brIdStrings = sparseArray;
            sparseArray.put(0, "_all");
            sparseArray.put(1, "guidePage");
            sparseArray.put(2, "homeFragmentViewModel");
            sparseArray.put(3, "homeViewModel");
            sparseArray.put(4, "imageUrl");
            sparseArray.put(5, "newVersion");
            sparseArray.put(6, "pagName");
            sparseArray.put(7, "scanRecordsViewModel");
            sparseArray.put(8, "skipText");
        }
    }
}
