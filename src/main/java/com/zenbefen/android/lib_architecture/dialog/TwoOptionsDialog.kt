/*
 * Offers two labelled choices plus cancel in a dialog anchored to the bottom of the screen. Each
 * button passes a fixed key, "option1", "option2" or "cancel", to the onClick callback and then
 * dismisses. A null title keeps the text from the layout.
 */
package com.zenbefen.android.lib_architecture.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.base.BaseMvvmDialogFragment
import com.zenbefen.android.lib_architecture.databinding.DialogTwoOptionsBinding

class TwoOptionsDialog(
    private val optionOneTitle: String?,
    private val optionTwoTitle: String?,
    private val onClick: (option: String) -> Unit
) : BaseMvvmDialogFragment<DialogTwoOptionsBinding>() {

    /**
     * Constructor for recreation by the fragment manager. Titles and callback are not saved in
     * arguments, so a recreated dialog shows the layout texts and sends clicks to an empty lambda.
     */
    constructor() : this(null, null, {})

    override fun getLayoutId(): Int {
        return R.layout.dialog_two_options
    }

    override fun initData() {
        super.initData()

        binding.optionsOne.setOnClickListener(::onOptionOneClick)
        binding.optionsTwo.setOnClickListener(::onOptionTwoClick)
        binding.optionsCancel.setOnClickListener(::onCancelClick)
    }

    override fun initView() {
        super.initView()

        optionOneTitle?.let { binding.optionsOne.text = it }
        optionTwoTitle?.let { binding.optionsTwo.text = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.let { dialog ->
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.let {
                it.setWindowAnimations(R.style.AdvertisementAnimate)
                // Gravity is changed on the window's own attributes object and reported through
                // onWindowAttributesChanged, so the dialog opens at the bottom of the screen.
                val params = it.attributes
                params.gravity = Gravity.BOTTOM
                dialog.onWindowAttributesChanged(params)
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun onOptionOneClick(view: View?) {
        // The callback runs before dismiss, so it still sees the dialog attached.
        onClick.invoke("option1")
        dismiss()
    }

    fun onOptionTwoClick(view: View?) {
        onClick.invoke("option2")
        dismiss()
    }

    fun onCancelClick(view: View?) {
        onClick.invoke("cancel")
        dismiss()
    }
}
