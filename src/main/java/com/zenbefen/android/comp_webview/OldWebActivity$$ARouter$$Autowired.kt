/*
 * Fills an OldWebActivity's fields from the extras of the Intent that started it, so inject must
 * run after the activity has its intent and before the fields are read. The extra keys do not
 * always match the field names: the share fields read the hgWebShare keys, and statusBarShown
 * reads showStatusBar. Every read falls back to the field's current value, so defaults set in the
 * activity survive a missing extra.
 */
package com.zenbefen.android.comp_webview

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * The syringe ARouter's annotation processor generates for OldWebActivity's @Autowired fields: each field
 * takes the extra of its name, and keeps its value when the extra is absent.
 */
open class `OldWebActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(target: Any) {
        // The cast throws ClassCastException for any target that is not an OldWebActivity.
        val substitute = target as OldWebActivity
        val intent = substitute.intent
        // An absent string extra yields null, and the elvis operator then keeps the current value;
        // an empty string is still assigned.
        substitute.shareTitle = intent.getStringExtra("hgWebShareTitle") ?: substitute.shareTitle
        substitute.shareContentUrl = intent.getStringExtra("hgWebShareContentUrl") ?: substitute.shareContentUrl
        substitute.shareImgUrl = intent.getStringExtra("hgWebShareImgUrl") ?: substitute.shareImgUrl
        substitute.shareBrief = intent.getStringExtra("hgWebShareBrief") ?: substitute.shareBrief
        // getIntExtra returns the current value when the key is absent or holds another type, so a
        // flag stored as a string leaves the field unchanged.
        substitute.statusBarShown = intent.getIntExtra("showStatusBar", substitute.statusBarShown)
        substitute.hiddenTitle = intent.getIntExtra("hiddenTitle", substitute.hiddenTitle)
        substitute.forbiddenLeftSlid = intent.getIntExtra("forbiddenLeftSlid", substitute.forbiddenLeftSlid)
        substitute.hideTopView = intent.getIntExtra("hideTopView", substitute.hideTopView)
        substitute.hiddenFullButton = intent.getIntExtra("hiddenFullButton", substitute.hiddenFullButton)
        substitute.showShareButton = intent.getIntExtra("showShareButton", substitute.showShareButton)
        substitute.showOutlinkMenu = intent.getIntExtra("showOutlinkMenu", substitute.showOutlinkMenu)
        substitute.showProgress = intent.getIntExtra("showProgress", substitute.showProgress)
        substitute.progressColor = intent.getStringExtra("progressColor") ?: substitute.progressColor
        substitute.navBarColor = intent.getStringExtra("navBarColor") ?: substitute.navBarColor
        // Float extras must be stored as floats; a double or int under these keys counts as a type
        // mismatch, and the field keeps its value.
        substitute.widthPercent = intent.getFloatExtra("widthPercent", substitute.widthPercent)
        substitute.heightPercent = intent.getFloatExtra("heightPercent", substitute.heightPercent)
        // url is assigned only when the extra is present, which has the same effect as the elvis
        // fallbacks on the other strings.
        intent.getStringExtra("url")?.let { substitute.url = it }
        substitute.customWidth = intent.getIntExtra("customWidth", substitute.customWidth)
        substitute.customHeight = intent.getIntExtra("customHeight", substitute.customHeight)
        substitute.customPosition = intent.getStringExtra("customPosition") ?: substitute.customPosition
        substitute.pageTransition = intent.getStringExtra("pageTransition") ?: substitute.pageTransition
        substitute.uniqueSign = intent.getStringExtra("uniqueSign") ?: substitute.uniqueSign
        substitute.title = intent.getStringExtra("title") ?: substitute.title
    }
}
