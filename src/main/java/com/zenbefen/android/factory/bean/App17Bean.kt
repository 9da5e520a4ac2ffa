/*
 * Serializable container for two nullable lists of App17Content items, slides and menu entries.
 */
package com.zenbefen.android.factory.bean

import java.io.Serializable
import java.util.ArrayList

class App17Bean : Serializable {
    /**
     * 轮播
     */
    var slideList: ArrayList<App17Content?>? = null

    /**
     * 菜单列表
     */
    var menuList: ArrayList<App17Content?>? = null
}
