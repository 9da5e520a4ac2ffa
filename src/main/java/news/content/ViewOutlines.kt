/*
 * Clips a view to a rounded rectangle by installing an outline provider and enabling outline
 * clipping. Null views and non-positive radii leave the view untouched.
 */
package news.content

import android.annotation.TargetApi
import android.graphics.Outline
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 视图轮廓处理工具类
 */
class ViewOutlines {

    companion object {

        /**
         * 为视图应用圆角轮廓，使其裁剪为圆角
         *
         * @param view 要应用圆角轮廓的视图
         * @param cornerRadius 圆角的半径（以像素为单位）
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        fun applyRoundedOutline(view: View?, cornerRadius: Int) {
            if (view == null) return
            if (cornerRadius <= 0) return

            // 启用圆角轮廓裁剪
            view.outlineProvider = RoundRectOutlineProvider(cornerRadius)
            view.clipToOutline = true
        }

        /**
         * 内部类：提供圆角矩形轮廓
         */
        private class RoundRectOutlineProvider(private val radius: Int) : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline is rebuilt from the view's current width and height each time it is
                // requested, so it spans the whole view at any size.
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
    }
}
