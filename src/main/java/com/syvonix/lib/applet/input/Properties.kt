/*
 * Mutable settings of one text input, with hand-written equality, hashing and string form over all
 * ten fields. Cursor and both selection bounds default to -1, and confirmType defaults to "done".
 */
package com.syvonix.lib.applet.input

import com.syvonix.lib.applet.model.PlaceholderStyle

class Properties(
    var confirmHold: Boolean = false,
    var confirmType: String = "done",
    var cursor: Int = -1,
    var data: String? = null,
    var holdKeyboard: Boolean = false,
    var placeholder: String? = null,
    var placeholderStyle: PlaceholderStyle? = null,
    var selectionEnd: Int = -1,
    var selectionStart: Int = -1,
    var showConfirmBar: Boolean = false
) {
    /**
     * Two instances are equal only when every one of the ten fields matches; placeholderStyle is
     * compared with its own equals.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is Properties) {
            return confirmHold == other.confirmHold &&
                    confirmType == other.confirmType &&
                    cursor == other.cursor &&
                    data == other.data &&
                    holdKeyboard == other.holdKeyboard &&
                    placeholder == other.placeholder &&
                    placeholderStyle == other.placeholderStyle &&
                    selectionEnd == other.selectionEnd &&
                    selectionStart == other.selectionStart &&
                    showConfirmBar == other.showConfirmBar
        }
        return false
    }

    /**
     * Mixes the same ten fields in the same order with the factor 31, counting nulls as 0 and
     * booleans as 1 or 0, so equal objects hash alike. For example, confirmHold true starts at 1,
     * and the next step gives 31 * 1 + "done".hashCode(). The fields are vars, so changing one
     * while the object is a hash set element or map key leaves it filed under the old hash.
     */
    public override fun hashCode(): Int {
        var result = if (confirmHold) 1 else 0
        result = 31 * result + confirmType.hashCode()
        result = 31 * result + cursor
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + if (holdKeyboard) 1 else 0
        result = 31 * result + (placeholder?.hashCode() ?: 0)
        result = 31 * result + (placeholderStyle?.hashCode() ?: 0)
        result = 31 * result + selectionEnd
        result = 31 * result + selectionStart
        result = 31 * result + if (showConfirmBar) 1 else 0
        return result
    }

    public override fun toString(): String {
        return "Properties(" +
                "confirmHold=" + confirmHold + ", " +
                "confirmType=" + confirmType + ", " +
                "cursor=" + cursor + ", " +
                "data=" + data + ", " +
                "holdKeyboard=" + holdKeyboard + ", " +
                "placeholder=" + placeholder + ", " +
                "placeholderStyle=" + placeholderStyle + ", " +
                "selectionEnd=" + selectionEnd + ", " +
                "selectionStart=" + selectionStart + ", " +
                "showConfirmBar=" + showConfirmBar +
                ")"
    }
}
