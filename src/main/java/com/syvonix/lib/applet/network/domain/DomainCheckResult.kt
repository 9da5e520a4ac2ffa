/*
 * Gives one allowed outcome and three reasons a URL is refused; only LEGAL counts as allowed.
 */
package com.syvonix.lib.applet.network.domain

/**
 * The verdict of DomainChecker on a URL an applet wants to reach.
 */
enum class DomainCheckResult {
    LEGAL,
    ILLEGAL_IN_BLACKLIST,
    ILLEGAL_NOT_IN_DOMAIN_LIST,
    ILLEGAL_PORT_EXCEEDS_LIMIT;

    fun isLegal(): Boolean = this == LEGAL
}
