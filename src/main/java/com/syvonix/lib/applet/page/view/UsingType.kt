/*
 * Names the two things an applet may be shown to be using.
 */
package com.syvonix.lib.applet.page.view

/**
 * What the capsule shows an applet is using: the location or the microphone.
 */
enum class UsingType {
    LOCATION,
    RECORD
}
