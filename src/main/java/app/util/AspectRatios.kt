/*
 * Holds shared helpers that turn an aspect string, a boolean-like string and a millisecond
 * duration into values the rest of the app uses. The screen width and height in the companion are
 * mutable, and the aspect-ratio fallback reads the width, so a value assigned there changes later
 * results.
 */
package app.util

import android.text.TextUtils
import java.util.Formatter
import java.util.Locale

class AspectRatios {
    companion object {
        /**
         * Mutable shared defaults; calcAspectRatio reads the width in its fallback branch, so
         * whatever is assigned here changes every later fallback result.
         */
        var screenWidth = 1080f
        var screenHeight = 2700f

        fun calcAspectRatio(type: String, aspect: String?): Float {
            // Empty input or input without a colon takes the fallback; otherwise the text is read
            // as "width:height", e.g. "16:9" gives 16 / 9 ≈ 1.78.
            return if (TextUtils.isEmpty(aspect) || (aspect != null && !aspect.contains(":"))) {
                if (type.contains("image") || type.contains("video")) {
                    1.78f
                } else {
                    screenWidth / 60
                }
            } else {
                val numbers = aspect!!.split(":")
                // A zero height yields 0 instead of a division result, e.g. "4:0" gives 0f.
                if (numbers[1].toFloat() == 0f) {
                    0f
                } else {
                    numbers[0].toFloat() / numbers[1].toFloat()
                }
            }
        }

        fun parseBoolean(string: String?, def: Boolean = false): Boolean {
            return if (string == null || string.isEmpty()) {
                def
            } else {
                // Only "true" in any letter case or "1" count as true; any other non-empty text,
                // such as "yes", gives false.
                string.equals("true", ignoreCase = true) ||
                        string.equals("1", ignoreCase = true)
            }
        }

        fun formatDuration(timeMs: Long): String {
            val totalSeconds = timeMs / 1000

            val seconds = (totalSeconds % 60).toInt()
            val minutes = (totalSeconds / 60 % 60).toInt()
            val hours = (totalSeconds / 3600).toInt()

            val stringBuilder = StringBuilder()
            val mFormatter = Formatter(stringBuilder, Locale.getDefault())

            // Zero, negative and any value of a full day (86,400,000 ms) or more all collapse to
            // "00:00".
            return if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
                "00:00"
            } else {
                // The hour field appears only when needed, e.g. 3,725,000 ms gives "1:02:05" while
                // 65,000 ms gives "01:05".
                if (hours > 0) {
                    mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                } else {
                    mFormatter.format("%02d:%02d", minutes, seconds).toString()
                }
            }
        }
    }
}
