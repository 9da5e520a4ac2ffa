/*
 * One object attaches the float to a HomeFragment and moves it while the page is dragged.
 */
package com.zenbefen.android.mod_home.delegate.advertise

import com.zenbefen.android.mod_home.fragment.HomeFragment

/**
 * Shows the home screen's floating ads on a HomeFragment.
 */
interface HomeAdDelegate : FloatDragListener {
    fun attach(fragment: HomeFragment)
}
