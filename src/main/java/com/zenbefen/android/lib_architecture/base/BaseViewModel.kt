/*
 * Empty open ViewModel subclass for other view models to extend.
 */
package com.zenbefen.android.lib_architecture.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
