/*
 * Takes the result of a runtime permission request made with its fixed request code and reports it
 * to a PermissionCallback. Each result other than PERMISSION_GRANTED counts as denied. A denied
 * permission whose rationale check returns false also counts as never-ask-again. The callback is
 * cleared in onDestroy, so later results reach nobody.
 */
package com.zenbefen.android.lib_base.util.permissino

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment

internal class EPermissionFragment : Fragment() {

    companion object {
        private const val PERMISSION_FRAGMENT_REQUEST_CODE = 66666
    }

    var callback: PermissionCallback? = null

    override fun onDestroy() {
        callback = null
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        if (requestCode == PERMISSION_FRAGMENT_REQUEST_CODE) {
            val deniedPermissions = arrayListOf<String>()
            val neverAskAgainPermissions = arrayListOf<String>()

            grantResults.forEachIndexed { index, p ->
                if (p != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[index])

                    // 用户拒绝的时候如果shouldShowRequestPermissionRationale返回false，则说明用户已经点击了不在提示，或者已经禁止访问了
                    if (!shouldShowRequestPermissionRationale(permissions[index])) {
                        neverAskAgainPermissions.add(permissions[index])
                    }
                }
            }

            // An empty grantResults, as for a cancelled request, reports neither granted nor
            // denied.
            if (deniedPermissions.isEmpty() && grantResults.isNotEmpty()) {
                callback?.onGranted()
            }

            if (deniedPermissions.isNotEmpty()) {
                callback?.onDenied(deniedPermissions)
            }

            // onDenied and onNeverAskAgain can both fire for one result, since never-ask-again
            // entries are a subset of the denied ones.
            if (neverAskAgainPermissions.isNotEmpty()) {
                callback?.onNeverAskAgain(neverAskAgainPermissions)
            }
        }
    }


}
