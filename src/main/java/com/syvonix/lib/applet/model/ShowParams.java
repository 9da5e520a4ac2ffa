/*
 * Holds the settings for creating one input box. Gson builds it through the implicit no-arg
 * constructor, so each field initializer below becomes the default for a key the page leaves out.
 */
package com.syvonix.lib.applet.model;

/**
 * What the page sends (Gson) to show one native input or text area: its inputId, box and text
 * style, placeholder, first value, limits and keyboard behaviour. Cursor and selection stay null
 * when not given.
 */
public class ShowParams {

    /**
     * Boxed, so a missing id stays null rather than becoming 0.
     */
    private Long inputId;
    private boolean focus;
    private boolean disabled;
    /**
     * True unless the page sends false; focus, disabled, confirmHold and holdKeyboard have no
     * initializer and fall to false when absent.
     */
    private boolean adjustPosition = true;
    private String confirmType;
    /**
     * Starts as a new Style, so that class's own defaults (black, 16, left) apply when the page
     * sends no style.
     */
    private Style style = new Style();
    /**
     * 140 when the page gives no limit.
     */
    private int maxLength = 140;
    private String placeholder = "";
    /**
     * Has no initializer, so it is null when the page sends no placeholderStyle.
     */
    private PlaceholderStyle placeholderStyle;
    private String defaultValue = "";
    private boolean confirmHold;
    private boolean holdKeyboard;
    private Integer cursor;
    private Integer selectionStart;
    private Integer selectionEnd;
    private String data;

    public Long getInputId() {
        return inputId;
    }

    public boolean getFocus() {
        return focus;
    }

    public boolean getDisabled() {
        return disabled;
    }

    public boolean getAdjustPosition() {
        return adjustPosition;
    }

    public String getConfirmType() {
        return confirmType;
    }

    public Style getStyle() {
        return style;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public PlaceholderStyle getPlaceholderStyle() {
        return placeholderStyle;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean getConfirmHold() {
        return confirmHold;
    }

    public boolean getHoldKeyboard() {
        return holdKeyboard;
    }

    public Integer getCursor() {
        return cursor;
    }

    public Integer getSelectionStart() {
        return selectionStart;
    }

    public Integer getSelectionEnd() {
        return selectionEnd;
    }

    public String getData() {
        return data;
    }
}
