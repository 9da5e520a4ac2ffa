package app.guide

import android.graphics.drawable.Drawable

/**
 * One guide page: its background, its content image and the content's margins (px).
 */
class GuideSlide(
    val background: Drawable,
    val content: Drawable,
    val marginLeft: Int,
    val marginTop: Int,
    val marginRight: Int,
    val marginBottom: Int
)
