/*
 * Base for fragments that pair a data binding with a ViewModel. All setup runs in onCreate in a
 * fixed order: fetch the ViewModel, then initArguments, binding inflation, initView and
 * onDataBound. By the time onCreateView runs, it only returns the root that was already inflated.
 * Subclasses provide the layout id, the ViewModel class and initView.
 */
package com.zenbefen.android.lib_architecture.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenbefen.android.lib_base.base.BaseFragment

abstract class BaseMvvmFragment<T : ViewDataBinding, V : ViewModel> : BaseFragment() {
    lateinit var binding: T
    lateinit var viewModel: V

    open fun getBindingVariables(): Map<Int, Any>? {
        return null
    }

    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract val viewModelClass: Class<V>

    /**
     * 初始化一些参数、获取arguments
     */
    open fun initArguments() {}

    /**
     * 初始化View
     */
    abstract fun initView()

    /**
     * View创建完成
     * 通常在这里去进行网络请求
     */
    open fun onDataBound() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) scopes the ViewModel to this fragment, and it is fetched before
        // any subclass hook, so initArguments and later hooks can already use it.
        viewModel = ViewModelProvider(this).get(viewModelClass)
        initArguments()
        initBinding()
        initView()
        onDataBound()
    }

    fun initBinding() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(requireActivity()), getLayoutId(), null, false)
        // A null map from getBindingVariables is treated as empty, so no variables are set.
        for ((key, value) in getBindingVariables() ?: emptyMap()) {
            binding.setVariable(key, value)
        }
        // The fragment itself, not its view lifecycle, owns LiveData observed by the layout.
        binding.lifecycleOwner = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }
}
