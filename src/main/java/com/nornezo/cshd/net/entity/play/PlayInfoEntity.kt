/*
 * Serializable holder for a title and its playback URL.
 */
package com.nornezo.cshd.net.entity.play

import java.io.Serializable

class PlayInfoEntity : Serializable {
    var title: String? = null
    var playUrl: String? = null
}
