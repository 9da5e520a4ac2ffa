package com.zenbefen.android.mod_home.activity

/**
 * The home screen under another class, so that a language change can start a fresh home activity
 * in place of the current one.
 */
class MultiLangHomeActivity : HomeActivity()
