/*
 * Groups cover calls by action and kind: insert, update and remove each come in image, text and
 * scroll forms, while animate has one form for all. The params arrive as raw strings that may be
 * null.
 */
package com.syvonix.lib.applet.cover

/** The page script's cover-view, cover-image and scroll-view calls; each answers [callbackId]. */
internal interface CoverManager {
    fun insertImageView(params: String?, callbackId: String?)
    fun insertTextView(params: String?, callbackId: String?)
    fun insertScrollView(params: String?, callbackId: String?)
    fun animateCoverView(params: String?, callbackId: String?)
    fun updateImageView(params: String?, callbackId: String?)
    fun updateTextView(params: String?, callbackId: String?)
    fun updateScrollView(params: String?, callbackId: String?)
    fun removeImageView(params: String?, callbackId: String?)
    fun removeTextView(params: String?, callbackId: String?)
    fun removeScrollView(params: String?, callbackId: String?)
}
