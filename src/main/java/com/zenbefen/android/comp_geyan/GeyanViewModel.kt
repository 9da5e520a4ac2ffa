/*
 * An empty view model whose behaviour all comes from BaseViewModel.
 */
package com.zenbefen.android.comp_geyan

import com.zenbefen.android.lib_architecture.base.BaseViewModel

class GeyanViewModel : BaseViewModel()
