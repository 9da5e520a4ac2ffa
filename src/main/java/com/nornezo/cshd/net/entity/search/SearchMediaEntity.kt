/*
 * SearchMediaEntity is a search result item that extends BaseEntity with media metadata fields.
 * With @JvmOverloads, Java callers also get a no-argument constructor, which leaves newsType at 0.
 */
package com.nornezo.cshd.net.entity.search

import com.nornezo.cbn.network.base.entity.BaseEntity

class SearchMediaEntity @JvmOverloads constructor(newsType: Int = 0) : BaseEntity() {
    var actor: String? = null
    var director: String? = null
    var episodeDesc: String? = null
    var hPic: String? = null
    /**
     * Kept private and reached through isVip() and setVip(), which return and take an Int rather
     * than a Boolean.
     */
    private var isVip: Int = 0
    var newsAbstract: String? = null
    var newsId: Int = 0
    var newsType: Int = 0
    var nodeId: String? = null
    var nodeName: String? = null
    var pPic: String? = null
    var score: String? = null
    var subTitle: String? = null
    var tags: String? = null
    var title: String? = null
    var yearTag: String? = null
    var selfReqUrl: String? = null
    var packageId: String? = null
    var packageType: Int = 0

    /**
     * Copies the constructor argument into the mutable property, so newsType can still change
     * after construction.
     */
    init {
        this.newsType = newsType
    }

    fun isVip(): Int {
        return isVip
    }

    fun setVip(vip: Int) {
        this.isVip = vip
    }
}
