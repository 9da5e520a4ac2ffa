// The app-level mapper data binding generates for the application (androidx.databinding.DataBinderMapperImpl):
// merges the app's own mapper, which lists every module mapper. Modules are added by name, as feature mappers are.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    static final String[] MODULES = {
        "com.zenbefen.android.hmas.DataBinderMapperImpl",
        "androidx.databinding.library.baseAdapters.DataBinderMapperImpl",
        "com.zenbefen.android.comp_calendarprovider.DataBinderMapperImpl",
        "com.zenbefen.android.comp_finclip.DataBinderMapperImpl",
        "com.zenbefen.android.comp_getuipush.DataBinderMapperImpl",
        "com.zenbefen.android.comp_geyan.DataBinderMapperImpl",
        "com.zenbefen.android.comp_hgqqshare.DataBinderMapperImpl",
        "com.zenbefen.android.comp_hgwechat.DataBinderMapperImpl",
        "com.zenbefen.android.comp_hooapp.DataBinderMapperImpl",
        "com.zenbefen.android.comp_location.DataBinderMapperImpl",
        "com.zenbefen.android.comp_map.DataBinderMapperImpl",
        "com.zenbefen.android.comp_mtj.DataBinderMapperImpl",
        "com.zenbefen.android.comp_scan.DataBinderMapperImpl",
        "com.zenbefen.android.comp_statemanager.DataBinderMapperImpl",
        "com.zenbefen.android.comp_webview.DataBinderMapperImpl",
        "com.zenbefen.android.lib_architecture.DataBinderMapperImpl",
        "com.zenbefen.android.lib_base.DataBinderMapperImpl",
        "com.zenbefen.android.lib_hogeview.DataBinderMapperImpl",
        "com.zenbefen.android.lib_repository.DataBinderMapperImpl",
        "com.zenbefen.android.lib_room.DataBinderMapperImpl",
        "com.zenbefen.android.lib_router.DataBinderMapperImpl",
        "com.zenbefen.android.mod_flutter.DataBinderMapperImpl",
        "com.zenbefen.android.mod_home.DataBinderMapperImpl",
        "com.zenbefen.android.mod_newsdetail.DataBinderMapperImpl",
    };

    /**
     * The generated class adds the app's mapper as an instance and reaches module mappers through
     * its collectDependencies; here each module is added by class name.
     */
    DataBinderMapperImpl() {
        for (String m : MODULES) addMapper(m);
    }
}
