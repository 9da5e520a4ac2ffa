/*
 * Names the five HTTP verbs a FinHttpRequest can use.
 */
package com.syvonix.lib.applet.net

/**
 * The HTTP verbs a FinHttpRequest sends.
 */
enum class FinHttpMethod {
    GET, POST, HEAD, PUT, DELETE
}
