/*
 * Abstract pager adapter for up to three pages in a fixed order: optional header, content,
 * optional footer, with the fragments and both flags supplied by a subclass. getItemCount,
 * createFragment and extraPageCount all derive positions from hasHeader and hasFooter on each
 * call, so the flags must keep giving the same answers for the pages to line up. The content
 * fragment created last is kept in contentFragment.
 */
package com.zenbefen.android.lib_hogeview.view.viewpager

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zenbefen.android.lib_base.base.BaseFragment
import app.log.Logger2
import app.util.SafeExecuteUtils

/**
 * 给抽屉使用的ViewPager
 * @param fragmentActivity FragmentActivity 用于初始的Fragment的载体,也就是Activity
 */
abstract class DrawerPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    private val TAG = "DrawerPagerAdapter"
    private val views = mutableListOf<View>()
    private lateinit var contentFragment: BaseFragment

    /**
     * 创建页面
     *
     * @param position 需要创建页面的位置
     * @return Fragment
     */
    override fun createFragment(position: Int): Fragment {
        Logger2.log(TAG, "创建页面: $position")
        // With header and footer: header 0, content 1, footer 2; header only: header 0, content 1;
        // footer only: content 0, footer 1; neither: content 0. Any position above 2 throws.
        return when (position) {
            0 -> {
                if (hasHeader()) {
                    createHeaderFragment()
                } else {
                    createContentFragment().apply {
                        contentFragment = this
                    }
                }
            }
            1 -> {
                if (!hasHeader() && hasFooter()) {
                    createFooterFragment()
                } else {
                    createContentFragment().apply {
                        contentFragment = this
                    }
                }
            }
            2 -> createFooterFragment()
            else -> throw RuntimeException("仅支持三个页面!!!")
        }
    }

    /**
     * 返回当前ViewPager中的界面数量
     * @return Int
     */
    override fun getItemCount(): Int {
        // Header and footer together give 3 pages.
        var pageSize = 1
        if (hasHeader()) pageSize++
        if (hasFooter()) pageSize++
        return pageSize
    }

    /**
     * 内容页之前的页面数量,有头部时为1
     */
    fun extraPageCount(): Int {
        // Returns 1 whenever there is a header and 0 otherwise; the footer flag never changes the
        // result.
        var pageSize: Int = 0
        if (hasHeader() && hasFooter()) {
            pageSize = 1
        } else if(hasHeader() && !hasFooter()) {
            pageSize = 1
        }
        return pageSize
    }

    /**
     * 创建内容界面
     *
     * @return Fragment
     */
    abstract fun createContentFragment(): BaseFragment

    /**
     * 创建头部界面
     *
     * @return Fragment
     */
    abstract fun createHeaderFragment(): Fragment

    /**
     * 创建底部界面
     *
     * @return Fragment
     */
    abstract fun createFooterFragment(): Fragment

    /**
     * 是否有头部
     * @return Boolean
     */
    abstract fun hasHeader(): Boolean

    /**
     * 是否有尾部
     * @return Boolean
     */
    abstract fun hasFooter(): Boolean

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        SafeExecuteUtils.execute {
            super.onAttachedToRecyclerView(recyclerView)
        }
    }
}
