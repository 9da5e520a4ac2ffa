/*
 * Declares a view model that adds no members, inheriting everything from BaseViewModel.
 */
package com.zenbefen.android.comp_scan.view_model

import com.zenbefen.android.lib_architecture.base.BaseViewModel

class ScanRecordsViewModel : BaseViewModel()
