package com.syvonix.lib.applet.render.context

/**
 * The attributes a canvas context was made with (getContextAttributes); a 2D context has the defaults.
 */
class ContextAttributes
