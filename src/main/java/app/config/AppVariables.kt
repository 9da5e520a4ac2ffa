/*
 * Holds request values that start empty and are changed only through their setters. userAgent
 * falls back to the system agent when none was set.
 */
package app.config

/**
 * Process-wide values the main config sets for requests: referer, user agent and app tag.
 */
object AppVariables {
    private var referer: String = ""
    private var userAgent: String = ""
    private var appTag: String = ""

    @JvmStatic fun setReferer(value: String) { referer = value }
    @JvmStatic fun referer(): String = referer
    @JvmStatic fun setUserAgent(value: String) { userAgent = value }
    /**
     * An empty userAgent is built as http.agent plus a space plus the app tag. Example: agent "A"
     * and tag "T" give "A T"; with no property and no tag the result is " ".
     */
    @JvmStatic fun userAgent(): String = if (userAgent.isNotEmpty()) userAgent else (System.getProperty("http.agent") ?: "") + " " + appTag
    @JvmStatic fun setAppTag(value: String) { appTag = value }
    @JvmStatic fun appTag(): String = appTag
}
