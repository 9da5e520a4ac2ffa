/*
 * Holds a box's position, size and text look, in dp, as Gson reads them; the initializers supply
 * the values a page leaves out.
 */
package com.syvonix.lib.applet.model;

/**
 * The "style" of a page's native input or text area as the page sends it (Gson): its box in dp
 * (left, top or offsetTop in the page, width, height, maxHeight), the text's color, fontSize and
 * textAlign, and marginBottom, the cursor spacing kept above the keyboard.
 */
public class Style {

    private float left;
    private float top;
    /**
     * Boxed, unlike top, so a missing offsetTop stays null and can be told apart from 0; maxHeight
     * works the same way.
     */
    private Float offsetTop;
    private float width;
    private float height;
    private Float maxHeight;
    private float marginBottom;
    /**
     * Defaults to black, 16 and left when absent; the sides, size and marginBottom fall to 0.
     */
    private String color = "#000000";
    private float fontSize = 16;
    private String textAlign = "left";

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public Float getOffsetTop() {
        return offsetTop;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Float getMaxHeight() {
        return maxHeight;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public String getColor() {
        return color;
    }

    public float getFontSize() {
        return fontSize;
    }

    public String getTextAlign() {
        return textAlign;
    }
}
