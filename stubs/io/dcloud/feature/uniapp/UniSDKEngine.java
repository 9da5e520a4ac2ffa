// Stand-in for DCloud uni-app's io.dcloud.feature.uniapp.UniSDKEngine (the uni engine is not
// served): keeps the native modules and components registered by name; no page runs.
package io.dcloud.feature.uniapp;

import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.LinkedHashMap;
import java.util.Map;

public class UniSDKEngine {
    private static final Map<String, Class<? extends UniModule>> MODULES = new LinkedHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> COMPONENTS = new LinkedHashMap<>();

    public static boolean registerModule(String name, Class<? extends UniModule> clazz) throws WXException {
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

    public static Class<? extends UniModule> getModule(String name) {
        return MODULES.get(name);
    }

    public static Class<? extends WXComponent> getComponent(String type) {
        return COMPONENTS.get(type);
    }
}
