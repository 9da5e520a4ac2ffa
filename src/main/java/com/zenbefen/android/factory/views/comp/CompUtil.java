/*
 * Static factories that read a module's settings map through ConfigureUtils and return the
 * matching component.
 */
package com.zenbefen.android.factory.views.comp;

import android.content.Context;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;

import java.util.Map;

/**
 * Builds the components a module's settings ask for.
 */
public class CompUtil {

    /** The module's head slider, or none when the module turns it off ("attrs/CompSlider/showSlider" 0). */
    public static SliderImageViewBase getSliderImage(Context context, Map<String, String> module_data) {
        // Only an explicit "0" hides the slider; a missing key falls back to "1", so it shows by
        // default. Callers must handle the null.
        if ("0".equals(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/showSlider", "1"))) {
            return null;
        }
        return new SliderImageViewBase(context);
    }

    /** The module's column bar over a pager, in the module's column colours. */
    public static CompColumnBarBaseOfTabLayout getColumnBarOfTabLayout(Context context, Map<String, String> module_data) {
        CompColumnBarBaseOfTabLayout columnBar = new CompColumnBarBaseOfTabLayout(context);
        // Colours are read once here; later module changes need another setModuleData.
        columnBar.setModuleData(module_data);
        return columnBar;
    }
}
