// The video module's LoadSir state page EmptyNetCallback (its layout R.layout.wasu_lib_base_widget_empty_net); it sits in LoadSir's package,
// where the module's code imports it from.
package com.kingja.loadsir.callback;

public class EmptyNetCallback extends Callback {
    @Override
    protected int onCreateView() {
        return com.nornezo.cshd.R.layout.wasu_lib_base_widget_empty_net;
    }
}
