/*
 * Empty view model that gives ProxyActivity the SplashViewModel type its base activity needs.
 */
package com.zenbefen.android.lib_architecture.splash

import com.zenbefen.android.lib_architecture.base.BaseViewModel

class SplashViewModel : BaseViewModel() {
}
