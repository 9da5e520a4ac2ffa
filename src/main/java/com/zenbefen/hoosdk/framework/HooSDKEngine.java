/*
 * Registers a Weex module through WXSDKEngine with the final flag false, returning false instead
 * of throwing when registration raises any exception.
 */
package com.zenbefen.hoosdk.framework;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXModule;

public class HooSDKEngine {

    /**
     * 注册module
     */
    public static boolean registerModule(String namd, Class<? extends WXModule> clazzz){
        try {
            return WXSDKEngine.registerModule(namd, clazzz, false);
        } catch (Exception e) {
            return false;
        }
    }
}
