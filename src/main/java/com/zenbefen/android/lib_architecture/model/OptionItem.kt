package com.zenbefen.android.lib_architecture.model

import android.view.View

/**
 * One row of an OptionsDialog: its text and what tapping it does.
 */
class OptionItem(val message: String, val onClickListener: View.OnClickListener?)
