package com.zenbefen.hoosdk.framework.module;

import com.taobao.weex.common.WXModule;

/** A module of JS-callable host methods that a HooApp page can use. */
public abstract class HooModule extends WXModule {
}
