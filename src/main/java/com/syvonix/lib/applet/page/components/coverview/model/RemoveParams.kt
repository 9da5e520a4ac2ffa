package com.syvonix.lib.applet.page.components.coverview.model

/** A page's remove call of a cover: its id. */
class RemoveParams(var viewId: String? = null)
