// Stand-in for Weex's com.taobao.weex.WXSDKEngine (the Weex engine is not served): keeps the
// modules and components registered by name; no JS runs.
package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.LinkedHashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> MODULES = new LinkedHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> COMPONENTS = new LinkedHashMap<>();

    public static boolean registerModule(String name, Class<? extends WXModule> clazz) throws WXException {
        return registerModule(name, clazz, false);
    }

    /**
     * global is ignored and only the class is stored by name; in Weex a global module gets one
     * shared instance instead of one per page.
     */
    public static boolean registerModule(String name, Class<? extends WXModule> clazz, boolean global) throws WXException {
        if (name == null || clazz == null) {
            throw new WXException("module name or class is null");
        }
        MODULES.put(name, clazz);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (type == null || clazz == null) {
            throw new WXException("component type or class is null");
        }
        COMPONENTS.put(type, clazz);
        return true;
    }

    public static Class<? extends WXModule> getModule(String name) {
        return MODULES.get(name);
    }

    public static Class<? extends WXComponent> getComponent(String type) {
        return COMPONENTS.get(type);
    }
}
