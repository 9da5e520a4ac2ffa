/*
 * Holds a partial change to one shown input as Gson reads it. Every setting except inputId is
 * boxed or a reference, so the receiver can tell a key the page sent from one it left out.
 */
package com.syvonix.lib.applet.model;

/**
 * What the page sends (Gson) to change a shown input or text area, by its inputId. A field left
 * out stays null and leaves that setting as it is.
 */
public class UpdateParams {

    /**
     * Primitive, unlike the boxed id in ShowParams, so an update without inputId reads as 0.
     */
    private long inputId;
    private Boolean adjustPosition;
    private String placeholder;
    private PlaceholderStyle placeholderStyle;
    private Boolean holdKeyboard;
    private Boolean confirmHold;
    private String confirmType;
    /**
     * Sent as a whole object: a style that names only some fields gets Style's defaults (black,
     * 16, left, 0) for the rest, not the values currently shown.
     */
    private Style style;
    private String value;
    /**
     * Cursor and selection stay null when not sent, as in ShowParams.
     */
    private Integer cursor;
    private Integer selectionStart;
    private Integer selectionEnd;
    private String data;
    private Integer maxLength;
    private Boolean disabled;
    private Boolean focus;

    public long getInputId() {
        return inputId;
    }

    public Boolean getAdjustPosition() {
        return adjustPosition;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public PlaceholderStyle getPlaceholderStyle() {
        return placeholderStyle;
    }

    public Boolean getHoldKeyboard() {
        return holdKeyboard;
    }

    public Boolean getConfirmHold() {
        return confirmHold;
    }

    public String getConfirmType() {
        return confirmType;
    }

    public Style getStyle() {
        return style;
    }

    public String getValue() {
        return value;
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

    public Integer getMaxLength() {
        return maxLength;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public Boolean getFocus() {
        return focus;
    }
}
