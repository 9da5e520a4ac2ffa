/*
 * Keeps a process-wide base URL and token in companion fields. Both start as empty strings and are
 * written only by these setters.
 */
package app.config

/**
 * Stored in the companion, so one baseUrl and token are shared process-wide.
 */
class AppConfig {
    companion object {
        private var baseUrl: String = ""
        private var token: String = ""

        /**
         * Overwrites without checks; the last call wins.
         */
        fun setToken(s: String) {
            token = s
        }

        fun setBaseUrl(s: String) {
            baseUrl = s
        }
    }
}
