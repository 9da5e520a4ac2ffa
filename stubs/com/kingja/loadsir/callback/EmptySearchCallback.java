// The video module's LoadSir state page EmptySearchCallback (its layout R.layout.wasu_lib_base_widget_empty_search); it sits in LoadSir's package,
// where the module's code imports it from.
package com.kingja.loadsir.callback;

public class EmptySearchCallback extends Callback {
    @Override
    protected int onCreateView() {
        return com.nornezo.cshd.R.layout.wasu_lib_base_widget_empty_search;
    }
}
