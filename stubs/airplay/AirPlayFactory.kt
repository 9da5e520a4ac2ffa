// Stand-in for the DLNA/AirPlay casting SDK's factory.
package airplay

import android.app.Activity

object AirPlayFactory {
    @JvmStatic
    fun create(activity: Activity?, showDialog: Boolean): AirPlayUtil = AirPlayUtil(activity, showDialog)
}
