/*
 * Builds the drawer pager's three parts: HomeFragment as the centre content, with optional header
 * and footer drawers that each load a Flutter route from leftPageInfo and rightPageInfo. hasHeader
 * and hasFooter report whether each side's PageInfo is set, so assign both fields before the base
 * adapter asks for them.
 */
package com.zenbefen.android.mod_home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.zenbefen.android.lib_architecture.model.PageInfo
import com.zenbefen.android.lib_base.base.BaseFragment
import com.zenbefen.android.lib_hogeview.view.viewpager.DrawerPagerAdapter
import com.zenbefen.android.mod_flutter.fragment.FlutterRouteFragment
import com.zenbefen.android.mod_home.fragment.HomeFragment

import app.log.Logger2

import app.route.RouteAliases

/**
 * 抽屉手势
 * Home主页面
 */
class HomeDrawerPagerAdapter(fragmentActivity: FragmentActivity) :
    DrawerPagerAdapter(fragmentActivity) {

    private val logTag = "HomeDrawerPagerAdapter"
    var leftPageInfo: PageInfo? = null
    var rightPageInfo: PageInfo? = null

    /**
     * Logs each creation. A null PageInfo gives a blank Fragment; otherwise the route fragment
     * starts hidden through setRouteVisible(false).
     */
    private fun createDrawerFragment(pageInfo: PageInfo?): Fragment {
        Logger2.info(logTag, "创建抽屉页面:pageInfo: $pageInfo, pageName:${pageInfo?.pageName}")
        return pageInfo?.let {
            FlutterRouteFragment.newInstance(RouteAliases.buildRoute(it.pageName, it.sign)).also {
                it.setRouteVisible(false)
            }
        } ?: Fragment()
    }

    override fun createContentFragment(): BaseFragment {
        return HomeFragment()
    }

    override fun createHeaderFragment(): Fragment {
        return createDrawerFragment(leftPageInfo)
    }

    override fun createFooterFragment(): Fragment {
        return createDrawerFragment(rightPageInfo)
    }

    override fun hasHeader(): Boolean {
        return leftPageInfo != null
    }

    override fun hasFooter(): Boolean {
        return rightPageInfo != null
    }
}
