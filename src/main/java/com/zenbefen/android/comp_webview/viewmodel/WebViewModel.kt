/*
 * An empty view model for the web component that adds nothing to BaseViewModel.
 */
package com.zenbefen.android.comp_webview.viewmodel

import com.zenbefen.android.lib_architecture.base.BaseViewModel

class WebViewModel :  BaseViewModel(){

}
