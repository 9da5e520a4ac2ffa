package com.zenbefen.android.lib_architecture.splash

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The splash started for a deep link on a cold start: the same flow, then the link's route.
 */
@Route(path = "/launcher/splashScheme")
class SplashSchemeActivity : SplashActivity()
