/*
 * Two referrers are equal when title and page path both match; hashCode combines the same two
 * fields, 31 times the title's hash plus the path's, so it agrees with equals.
 */
package com.syvonix.lib.applet.page

class PageReferrerInfo(var title: String = "", var pagePath: String = "") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageReferrerInfo) return false
        if (title != other.title) return false
        return pagePath == other.pagePath
    }

    override fun hashCode(): Int {
        return 31 * title.hashCode() + pagePath.hashCode()
    }

    override fun toString(): String {
        return "PageReferrerInfo(title=$title, pagePath=$pagePath)"
    }
}
