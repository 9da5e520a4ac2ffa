package com.zenbefen.android.comp_finclip.viewmodel

import com.zenbefen.android.lib_architecture.base.BaseViewModel

/**
 * FinClip小程序-URL路由转载页ViewModel
 */
class FinAppletUrlRouterViewModel : BaseViewModel() {

}
