/*
 * Holds one mutable flash setting as a plain string.
 */
package com.syvonix.lib.applet.model

data class CameraHideParams(var flash: String)
