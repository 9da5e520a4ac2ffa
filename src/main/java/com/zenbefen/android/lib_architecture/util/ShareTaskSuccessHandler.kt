/*
 * Result callback for a share task trigger. It logs the whole model and, only when error_code is 0
 * or 200, shows the template notice as a centered toast; any other code is only logged.
 */
package com.zenbefen.android.lib_architecture.util

import android.view.Gravity
import com.zenbefen.android.lib_architecture.model.TaskTriggerModel
import app.log.Logger2
import app.util.ToastUtils2

internal object ShareTaskSuccessHandler : Function1<TaskTriggerModel, Unit> {

    override fun invoke(result: TaskTriggerModel) {
        Logger2.log("CommonMethods", "$result")

        if (result.error_code == 0 || result.error_code == 200) {
            ToastUtils2.show(result.result.template.template_notice, Gravity.CENTER)
        }
    }
}
