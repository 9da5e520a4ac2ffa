/*
 * Holders for the config-check answer, each part's is_update an Int flag defaulting to 0.
 */
package com.zenbefen.android.lib_architecture.model

/**
 * Answer of the config check: which of news template, configs and theme have updates.
 */
class AppCheckConfigModel {
    var error_code: Int = 0
    /**
     * result starts as a Result built from empty parts, so a fresh model has every part present.
     */
    var result: Result = Result(Configs(), DynamicSwitch(), News(), Theme())
}

class Configs {
    var is_update: Int = 0
    var version: String = ""
    var config_url: String = ""
}

class News {
    var is_update: Int = 0
    var version: String = ""
    var download_url: String = ""
}

class Theme {
    var is_update: Int = 0
    var enable: Int = 0
    var download_url: String = ""
}

class DynamicSwitch {
    var is_update: Int = 0
}
