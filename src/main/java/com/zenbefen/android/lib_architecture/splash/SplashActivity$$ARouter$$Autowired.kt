/*
 * Fills SplashActivity.schemeUrl from the launching intent's "urlScheme" extra. The current value
 * is kept when the intent has no extras or lacks that key.
 */
package com.zenbefen.android.lib_architecture.splash

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import app.arouter.ArouterClient

class `SplashActivity$$ARouter$$Autowired` : ISyringe {
	private var serializationService: SerializationService? = null

	override fun inject(target: Any) {
		serializationService =
			ArouterClient.instance.navigation(SerializationService::class.java)
		// The cast throws ClassCastException if inject is called with anything other than a
		// SplashActivity.
		val substitute = target as SplashActivity
		val extras = substitute.intent.extras
		substitute.schemeUrl = if (extras == null) substitute.schemeUrl else extras.getString(
			"urlScheme", substitute.schemeUrl
		)
	}

}
