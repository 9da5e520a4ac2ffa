/*
 * Base for data-binding dialog fragments. Subclasses supply a layout id and optional binding
 * variables. The base inflates the layout in onCreateView, pushes the variables into the binding,
 * then calls initView and initData before returning the root. It also removes the window frame and
 * background, and applies the outside-touch rule each time the dialog starts.
 */
package com.zenbefen.android.lib_architecture.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_base.base.BaseDialogFragment

abstract class BaseMvvmDialogFragment<T : ViewDataBinding> : BaseDialogFragment() {

    /**
     * Assigned only in onCreateView; because it is lateinit, reading it before then throws.
     */
    lateinit var binding: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.NoBackgroundDialog)
    }

    open fun getBindingVariables(): Map<Int, Any> = emptyMap()

    @LayoutRes
    abstract fun getLayoutId(): Int

    open  fun initView() { }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        // Keys are generated binding variable ids; setVariable returns false and binds nothing for
        // an id the layout does not declare.
        for ((key, value) in getBindingVariables()) {
            binding.setVariable(key, value)
        }
        initView()
        initData()
        return binding.root
    }

    /**
     * dialog is null when the fragment is not shown as a dialog, so nothing is set then; a
     * subclass returns true from isCanceledOnTouchOutside to let outside taps dismiss it.
     */
    override fun onStart() {
        super.onStart()
        // 点击外部无法取消dialog
        dialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside())
    }

    open fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    open fun initData() {
    }
}
