/*
 * Shows a list of provider entries in a vertical RecyclerView through a ProviderMultiAdapter. The
 * list comes in through the constructor and is saved as JSON, so onCreate can read it back when
 * the fragment is recreated. onActivityCreated then sets up the layout and hands the adapter a
 * copy.
 */
package com.nornezo.cbn.ui

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.nornezo.cbn.base.fragment.WasuBaseFragment
import com.nornezo.cbn.common.utilcode.util.ConvertUtils
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity
import com.nornezo.cbn.ui.adapter.ProviderMultiAdapter
import com.nornezo.cbn.ui.adapter.decoration.ComponentItemDecoration
import com.nornezo.cshd.databinding.WasuLibUiItemRecycleviewCommonBinding

class ProviderListFragment(data: List<ProviderMultiEntity>? = null) : WasuBaseFragment<WasuLibUiItemRecycleviewCommonBinding>() {

    /**
     * A null argument gives an empty list, and toMutableList copies the caller's list.
     */
    private var mData: List<ProviderMultiEntity> = (data ?: mutableListOf()).toMutableList()

    /**
     * Built lazily because viewLifecycleOwner can be read only once the view exists.
     */
    private val providerMultiAdapter: ProviderMultiAdapter by lazy {
        ProviderMultiAdapter(lifecycle,viewLifecycleOwner,null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the framework, the fragment gets no data: the list saved before is read back.
        savedInstanceState?.getString("data")?.let { mData = Gson().fromJson(it, Array<ProviderMultiEntity>::class.java).toList() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("data", Gson().toJson(mData))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.rootview.apply {
            layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
            // Keeps a second decoration from being added when this runs again on the same
            // RecyclerView.
            if(itemDecorationCount == 0){
                addItemDecoration(ComponentItemDecoration(ConvertUtils.dp2px(16f)))
            }
        }

        // Passes a copy so that changes made by the adapter leave mData, the list that gets saved,
        // as it was.
        providerMultiAdapter.setNewInstance(mData.toMutableList())

        binding.rootview.adapter = providerMultiAdapter
    }

    override fun initViewModel() {

    }

    override fun initNewView() {
    }

    override fun loadNewData() {
    }

    override fun onRetry() {
    }

}
