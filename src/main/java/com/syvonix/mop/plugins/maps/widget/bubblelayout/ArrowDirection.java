/*
 * Each constant carries the int that identifies it, and fromValue turns such an int back into a
 * constant.
 */
package com.syvonix.mop.plugins.maps.widget.bubblelayout;

/**
 * Side and alignment of the bubble's arrow; the values match the bl_arrowDirection attribute.
 */
public enum ArrowDirection {
    LEFT(0),
    RIGHT(1),
    TOP(2),
    BOTTOM(3),
    LEFT_CENTER(4),
    RIGHT_CENTER(5),
    TOP_CENTER(6),
    BOTTOM_CENTER(7),
    TOP_RIGHT(8),
    BOTTOM_RIGHT(9);

    private final int value;

    ArrowDirection(int value) {
        this.value = value;
    }

    /**
     * Unknown values fall back to LEFT. For example, fromValue(12) and fromValue(-1) both give
     * LEFT.
     */
    public static ArrowDirection fromValue(int value) {
        for (ArrowDirection arrowDirection : values()) {
            if (value == arrowDirection.getValue()) {
                return arrowDirection;
            }
        }
        return LEFT;
    }

    public int getValue() {
        return value;
    }
}
