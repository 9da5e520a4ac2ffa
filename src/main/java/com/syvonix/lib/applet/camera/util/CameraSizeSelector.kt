package com.syvonix.lib.applet.camera.util

import android.hardware.Camera
import android.view.Display

/**
 * 选择相机的 Parameters[Camera.Size] 中最优的尺寸（优先选择不小于 width 和 height 的尺寸）
 */
fun chooseOptimalSize(
    display: Display,
    cameraId: Int,
    sizes: List<Camera.Size>,
    width: Int,
    height: Int
): Camera.Size {
    // Collect the sizes that are not smaller than width and height
    val bigEnough = ArrayList<Camera.Size>()
    // The sort key is width + height / 10, so width dominates. Example: 640x480 gives 688, while
    // 480x640 gives 544.
    var option = sizes.sortedWith(Comparator { o1, o2 ->
        // 由于要比较宽和高（宽和高是两个条件），因此两个条件相加的值相同不代表两个尺寸相等
        compareValues(o1.width + o1.height / 10, o2.width + o2.height / 10)
    })

    // At 90 or 270 the preview is rotated, so the camera's width is compared against the requested
    // height.
    val orientation = computeDisplayOrientation(display, cameraId)

    for (option in option) {
        // 此处需要根据屏幕方向来选择
        if (orientation == 90 || orientation == 270) {
            if (option.height >= width && option.width >= height) {
                bigEnough.add(option)
            }
        } else {
            if (option.width >= width && option.height >= height) {
                bigEnough.add(option)
            }
        }
    }

    // The list is sorted ascending, so the first match is the smallest size that is large enough.
    return if (bigEnough.isNotEmpty()) {
        // 如果有多个，取第一个即可，因为已经手动排序
        bigEnough.first()
    } else {
        // 找不到不小于 width 和 height 的 size，取排序后的第一个 size
        option.first()
    }
}
