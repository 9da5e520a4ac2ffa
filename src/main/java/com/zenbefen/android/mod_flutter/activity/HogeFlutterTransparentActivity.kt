package com.zenbefen.android.mod_flutter.activity

/**
 * Transparent activity container of a Flutter page (floating pages, presentFloat transitions).
 */
class HogeFlutterTransparentActivity : HogeFlutterActivity()
