/*
 * Pairs a user id and an app id with a boolean state flag.
 */
package com.syvonix.lib.applet.favorite.model

data class AppletFavoriteBean(val userId: String, val appId: String, val state: Boolean)
