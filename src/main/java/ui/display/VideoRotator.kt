/*
 * Rotates and scales a TextureView's content through its transform matrix. applyPlayerRotation
 * accepts only quarter turns in one host activity, hides the player's full-screen control and
 * posts rotateView. rotateView uses computeScaledSize to fit the content in the view, and any
 * exception it raises is swallowed.
 */
package ui.display

import android.content.Context
import android.graphics.Matrix
import android.view.TextureView
import android.view.View
import app.util.hide
import com.zenbefen.android.lib_hogeview.R
import com.zenbefen.android.lib_hogeview.view.player.BaseVideoPlayer
import com.zenbefen.android.lib_hogeview.view.player.HgVideoPlayer

object VideoRotator {
    @JvmStatic
    fun rotateView(view: TextureView, rotate: Boolean, degree: Float) {
        try {
            val matrix = Matrix()
            var layoutWidth = view.width.toFloat()
            var layoutHeight = view.height.toFloat()

            // With rotate set, width and height are swapped, which also moves the pivot used
            // below.
            if (rotate) {
                layoutWidth = view.height.toFloat()
                layoutHeight = view.width.toFloat()
            }

            val px = layoutWidth / 2f
            val py = layoutHeight / 2f
            val videoRatio = layoutWidth / layoutHeight
            val scaleType = 1 // 使用视频比例
            val trScale = 1f

            matrix.reset()
            view.matrix.reset()
            matrix.setRotate(degree, px, py)

            // Because scaleType is 1 and videoRatio equals layoutWidth / layoutHeight,
            // computeScaledSize returns the layout size itself, so this branch scales by 1 and
            // only rotates.
            if (rotate) {
                val targetSize = computeScaledSize(scaleType, videoRatio, layoutWidth, layoutHeight)
                val fullScaleX = targetSize.first / layoutWidth
                val fullScaleY = targetSize.second / layoutHeight
                matrix.postScale(fullScaleX, fullScaleY, px, py)
            } else {
                val arScale = 1f / videoRatio
                val targetSize = computeScaledSize(scaleType, arScale, layoutWidth, layoutHeight)
                // Both factors reduce to the target size over the other dimension. For a 1080x1920
                // view, arScale is 1.78, the target is 1080x607.5, and both scales come to 0.5625.
                val rotateScaleX = layoutWidth * trScale / layoutHeight * targetSize.first / layoutWidth
                val rotateScaleY = layoutHeight * trScale / layoutWidth * targetSize.second / layoutHeight
                matrix.postScale(rotateScaleX, rotateScaleY, px, py)
            }
            view.setTransform(matrix)
        } catch (e: Exception) {
        }
    }

    /**
     * Type 0 keeps the box; otherwise the ratio is fitted inside it, e.g. ratio 2 in 1000x1000
     * gives 1000x500.
     */
    fun computeScaledSize(scaleType: Int, videoRatio: Float, width: Float, height: Float): Pair<Float, Float> {
        return if (scaleType == 0) return Pair(width, height)
        else if (videoRatio > width / height) Pair(width, width / videoRatio)
        else Pair(videoRatio * height, height)
    }

    /**
     * 处理播放器旋转逻辑
     * @param context 上下文
     * @param videoPlayer 视频播放器
     * @param textureView 要变换的 TextureView
     * @param degree 旋转角度
     * @param rotate 是否交换宽高进行旋转
     */
    fun applyPlayerRotation(
        context: Context,
        videoPlayer: BaseVideoPlayer,
        textureView: TextureView?,
        degree: Float,
        rotate: Boolean
    ) {
        val d = degree.toInt()
        // Degrees are truncated first, so 90.5 counts as 90.
        if (d == 90 || d == 270) {
            val className = context.javaClass.name
            if (className.contains("DCUniMPTopActivity")) {
                if (videoPlayer is HgVideoPlayer) {
                    val ivFullScreen = videoPlayer.findViewById<View>(R.id.player_action_full_screen)
                    ivFullScreen.hide()
                }

                textureView?.let { tx ->
                    tx.post {
                        rotateView(tx, rotate, degree)
                    }
                }
            }
        }
    }

}
