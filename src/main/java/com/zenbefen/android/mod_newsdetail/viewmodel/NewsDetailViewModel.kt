/*
 * Empty subclass of BaseViewModel that adds no state or methods.
 */
package com.zenbefen.android.mod_newsdetail.viewmodel

import com.zenbefen.android.lib_architecture.base.BaseViewModel

class NewsDetailViewModel : BaseViewModel()
