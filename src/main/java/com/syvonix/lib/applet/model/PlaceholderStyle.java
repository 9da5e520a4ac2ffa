/*
 * Carries an input's placeholder look from the page to the native view. Gson or the three-value
 * constructor builds it, and value equality lets two styles be compared or used as keys.
 */
package com.syvonix.lib.applet.model;

import java.util.Objects;

/**
 * The input's "placeholderStyle" as the page sends it (Gson): color ("#rrggbb"), fontSize (in dp)
 * and fontWeight ("normal" or "bold"). Two styles with the same values are equal.
 */
public class PlaceholderStyle {

    private String color;
    private float fontSize;
    private String fontWeight;

    /**
     * Gson fills the fields after this constructor runs, so a value the page leaves out stays
     * null, or 0 for fontSize.
     */
    public PlaceholderStyle() {
    }

    public PlaceholderStyle(String color, float fontSize, String fontWeight) {
        this.color = color;
        this.fontSize = fontSize;
        this.fontWeight = fontWeight;
    }

    public String getColor() {
        return color;
    }

    public float getFontSize() {
        return fontSize;
    }

    public String getFontWeight() {
        return fontWeight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlaceholderStyle)) {
            return false;
        }
        PlaceholderStyle that = (PlaceholderStyle) o;
        // Float.compare counts NaN as equal to itself and keeps 0.0 apart from -0.0, which matches
        // how Float is hashed inside Objects.hash.
        return Float.compare(that.fontSize, fontSize) == 0
                && Objects.equals(color, that.color)
                && Objects.equals(fontWeight, that.fontWeight);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, fontSize, fontWeight);
    }

    @Override
    public String toString() {
        return "PlaceholderStyle(color=" + color + ", fontSize=" + fontSize + ", fontWeight=" + fontWeight + ")";
    }
}
