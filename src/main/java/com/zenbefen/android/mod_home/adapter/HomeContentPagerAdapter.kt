/*
 * Supplies ViewPager2 pages from a nullable PageInfo list: push-transition entries get a Flutter
 * route fragment built from page name and sign, and every other position gets a blank Fragment. A
 * null list means zero pages.
 */
package com.zenbefen.android.mod_home.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.zenbefen.android.lib_architecture.model.PageInfo
import com.zenbefen.android.lib_base.constants.PageTransitionType
import com.zenbefen.android.mod_flutter.fragment.FlutterRouteFragment

import app.route.RouteAliases

class HomeContentPagerAdapter(fragment: Fragment): FragmentStateAdapter(fragment) {

    var pages: MutableList<PageInfo>? = null
    var preferPush: Boolean = false

    override fun createFragment(position: Int): Fragment {
        val item = pages?.get(position)
        return item?.let {
            if (it.pageTransition == PageTransitionType.push) {
                val instance = FlutterRouteFragment.newInstance(RouteAliases.buildRoute(it.pageName, it.sign)).also {
                    // preferPush is read only when a fragment is created, so changing it later
                    // leaves existing pages untouched.
                    it.setRouteVisible(isPreferPush())
                }
                instance
            } else {
                // 非push页面使用空Fragment
                Fragment()
            }
        } ?: Fragment()
    }

    override fun getItemCount(): Int {
        return pages?.count() ?: 0
    }

    fun isPreferPush() = preferPush
}
