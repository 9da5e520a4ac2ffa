/*
 * Wraps the common module keys in typed lookups. Colours go through the colour lookups with a
 * default for each key, the slider ratio comes back as the raw string, and the menu height is read
 * from the main config rather than from a module.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * Keys shared by every module's config ("attrs/..." paths) and the lookups the lists use for them.
 */
public class ModuleData {
    public static final String Sign = "sign";
    public static final String Name = "name";
    public static final String ListBackground = "attrs/listBackground";
    public static final String ButtonBgColor = "attrs/button_backgroundcolor";
    public static final String FirstTitleTextColor = "attrs/firstTitleTextColor";
    public static final String SliderAspectRatio = "attrs/sliderImageAspectRatio";
    public static final String MenuHeight = "attrs/menuHeight";

    /**
     * Passes white as the default for the list background.
     */
    public static int getListBgColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, ListBackground, "#ffffff");
    }

    public static int getListBgColor(Map<String, String> module_data, String defaultColor) {
        return ConfigureUtils.getMultiColor(module_data, ListBackground, defaultColor);
    }

    /**
     * Passes red as the default to the two-argument form.
     */
    public static int getButtonBgColor(Map<String, String> module_data) {
        return getButtonBgColor(module_data, "#FF0000");
    }

    public static int getButtonBgColor(Map<String, String> module_data, String defaultColor) {
        // Hands the lookup both the module's map and the main config_map, with the module's button
        // key and the main attrs/colorScheme key, so the colour can come from either one.
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, ButtonBgColor,
                "attrs/colorScheme", defaultColor);
    }

    public static int getFirstTitleTextColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, FirstTitleTextColor, "#333333");
    }

    public static String getSliderAspectRatio(Map<String, String> module_data, String defaultValue) {
        return ConfigureUtils.getMultiValue(module_data, SliderAspectRatio, defaultValue);
    }

    public static int getMenuHeight() {
        // Ignores any module: the height comes from config_map, with 40 as the default.
        return ConfigureUtils.getMultiNum(ConfigureUtils.config_map, MenuHeight, 40);
    }
}
