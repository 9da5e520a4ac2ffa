/*
 * Declares a handler that fetches a user profile for an applet and returns it asynchronously
 * through a callback, plus a factory that builds the handler by reflection from a class name.
 */
package com.syvonix.lib.applet.modules.userprofile

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

interface IUserProfileHandler {

    /**
     * The result is delivered through the callback's onSuccess or onError rather than returned.
     */
    fun getUserProfileWithAppletInfo(
        context: Context,
        appInfo: FinAppInfo,
        callback: UserProfileCallback
    )

    interface UserProfileCallback {

        fun onSuccess(userProfile: JSONObject)

        fun onError(msg: String)

    }


    companion object {

        private const val TAG = "IUserProfileHandler"

        /**
         * Returns null for a null or empty name. It also returns null, after logging the
         * exception, when the class cannot be loaded, has no accessible no-argument constructor or
         * does not implement this interface.
         */
        fun getInstance(userProfileHandlerClassName: String?): IUserProfileHandler? {
            var iUserProfileHandler: IUserProfileHandler? = null
            try {
                if (!userProfileHandlerClassName.isNullOrEmpty()) {
                    iUserProfileHandler =
                        Class.forName(userProfileHandlerClassName).newInstance() as IUserProfileHandler
                }
            } catch (e: Exception) {
                FLog.e(TAG, "create IUserProfileHandler fail", e)
            }
            return iUserProfileHandler
        }

    }

}
