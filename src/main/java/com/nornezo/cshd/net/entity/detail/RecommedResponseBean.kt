/*
 * Recommendation response holding a code, a list of DetailsBean and a message; the setters are
 * private, so other code can only read them.
 */
package com.nornezo.cshd.net.entity.detail

/**
 * 推荐数据对象
 */
class RecommedResponseBean {

    var code: Int? = null
        private set
    var data: List<DetailsBean>? = null
        private set
    var message: String? = null
        private set

}
