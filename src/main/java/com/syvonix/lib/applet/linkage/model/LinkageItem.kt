/*
 * Tree node for linkage pickers: a name and its child items.
 */
package com.syvonix.lib.applet.linkage.model

class LinkageItem(val name: String, val subLevelList: MutableList<LinkageItem> = ArrayList())
