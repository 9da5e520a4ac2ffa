/*
 * Extends ItemBaseBean with a nullable list of nested App17Content, letting items form a tree.
 */
package com.zenbefen.android.factory.bean

import com.zenbefen.android.hogewasutv.bean.ItemBaseBean
import java.util.ArrayList

class App17Content : ItemBaseBean() {
    /**
     * 子集
     */
    var child: ArrayList<App17Content?>? = null
}
