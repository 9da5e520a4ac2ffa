/*
 * Holders for the main config, with Gson's JsonObject kept for the sections read by key at run
 * time: basicProperty, api and fontList. Every section is nullable, so readers must handle a
 * config that leaves one out; BasicInfo and the other nested holders default their strings to
 * empty or "0".
 */
package com.zenbefen.android.lib_architecture.model

import com.google.gson.JsonObject

/**
 * The main config (configs/main.json): basic app info, the API table, request headers, tab bar,
 * guide pages, privacy policy, alternate icons, floating views, languages and fonts.
 */
class MainJsonModel {
    var basicInfo: BasicInfo? = null
    var basicProperty: JsonObject? = null
    /** API name -> {"api": {host, path, method}} */
    var api: JsonObject? = null
    var customHeader: CustomHeader? = null
    var tabbar: Tabbar? = null
    var drawer: DrawerConfig? = null
    var guide: GuideConfig? = null
    /** the privacy policy's text (HTML) */
    var privacyPolicy: String? = null
    var alternateIcons: List<AlternateIcon>? = null
    var pageFloatingView: List<pageFloatingItem>? = null
    var multilingual: Multilingual? = null
    var taskTrigger: TaskTriggerModel? = null
    /** font name -> file */
    var fontList: JsonObject? = null

    /**
     * Prints only basicInfo and api; the other sections never appear in this text.
     */
    override fun toString(): String = "MainJsonModel(basicInfo=$basicInfo, api=$api)"
}

class BasicInfo {
    var appId: String = ""
    var appSecret: String = ""
    var companyId: Int = 0
    var appVersion: String = ""
    var buildNumber: String = ""
    var configVersion: String = ""
    var buildType: String = ""
    var newsInfoVersion: String = ""
    var appName: String = ""

    /**
     * Prints three fields only; appSecret and the version details do not appear.
     */
    override fun toString(): String = "BasicInfo(appId=$appId, companyId=$companyId, appVersion=$appVersion)"
}

class CustomHeader {
    var referer: String? = null
    var userAgent: String? = null
}

class AlternateIcon {
    var sign: String = ""
    var startTime: String = "0"
    var endTime: String = "0"
}

/**
 * languageList stays null when absent, and followSystem is a string flag, "0" by default.
 */
class Multilingual {
    var followSystem: String = "0"
    var defaultLanguageSign: String = ""
    var languageList: List<LanguageItem>? = null
}

class LanguageItem {
    var sign: String = ""
    var commonSign: String = ""
    var name: String = ""
}

