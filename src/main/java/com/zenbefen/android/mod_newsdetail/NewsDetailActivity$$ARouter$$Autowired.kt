/*
 * Copies the two routed string extras, hmas_page_custom_parameter and hmas_page_sign, from the
 * launching Intent into a NewsDetailActivity's fields. inject first fetches the serialization
 * service from ArouterClient and then assigns each field.
 */
package com.zenbefen.android.mod_newsdetail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import app.arouter.ArouterClient

open class `NewsDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ArouterClient.instance
            .navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any other target type.
        val substitute = target as NewsDetailActivity


        // With no extras, or with the key absent, the getString default keeps the field's current
        // value, so a missing key never clears it.
        substitute.customParameter =
            if ((target.intent.extras == null)) substitute.customParameter else target.intent.extras!!.getString(
                "hmas_page_custom_parameter",
                substitute.customParameter
            )


        substitute.pageSign =
            if ((target.intent.extras == null)) substitute.pageSign else target.intent.extras!!.getString(
                "hmas_page_sign",
                substitute.pageSign
            )
    }
}
