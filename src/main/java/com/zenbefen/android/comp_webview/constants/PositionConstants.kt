/*
 * Lists six lowercase position names as enum constants, with no fields or methods.
 */
package com.zenbefen.android.comp_webview.constants

enum class PositionConstants {
    left,
    top,
    bottom,
    right,
    center,
    centerGrows,

    ;
}
