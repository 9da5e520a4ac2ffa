/*
 * Pairs a page path with its page identifier for event reports.
 */
package com.syvonix.lib.applet.modules.report.model

data class PageEventInfo(val pagePath: String, val pageId: String)
