package com.zenbefen.android.lib_architecture.base

import android.content.Intent
import android.os.Bundle
import app.router.HogeRouter
import com.zenbefen.android.lib_base.base.BaseActivity

class ShortcutRouteActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent: Intent? = intent
        if (null == intent) return
        val isShortcut: Boolean =
            intent.getBooleanExtra("isShortcut", false)
        val pageName: String? = intent.getStringExtra("name")
        val pageLinkId: String? = intent.getStringExtra("id")
        val pageOutlink: String? = intent.getStringExtra("outlink")
        // Opens the link only for a shortcut launch that carries "outlink"; "name" and "id" are
        // read but not used. Either way this screen has nothing to show, so it closes.
        if (isShortcut && null != pageOutlink) {
            HogeRouter.open(pageOutlink, this)
        }
        finish()
    }
}
