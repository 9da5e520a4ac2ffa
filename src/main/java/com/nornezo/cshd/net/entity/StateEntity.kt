/*
 * Holds either a loaded value or a BaseException, plus an index, in one Serializable object; each
 * secondary constructor starts from the all-default primary one and sets only its own fields.
 */
package com.nornezo.cshd.net.entity

import com.nornezo.cbn.network.base.datasource.MediaBaseResponse
import com.nornezo.cbn.network.base.datasource.UpmBaseResponse
import com.nornezo.cbn.network.base.exception.BaseException
import java.io.Serializable

data class StateEntity<T> (var data:T?=null,
                          var exception: BaseException?=null,
                          var index:Int =0) : Serializable{

    constructor(t: T?) : this() {
        this.data = t
    }

    constructor(t: MediaBaseResponse<T>) : this() {
        this.data = t.data
    }

    constructor(t: UpmBaseResponse<T>) : this() {
        this.data = t.data
    }

    constructor(t: UpmBaseResponse<T>,index: Int) : this() {
        this.data = t.data
        this.index = index
    }

    /**
     * Data stays null and index stays 0 here, so a failure is recognised by a non-null exception.
     */
    constructor(exception: BaseException) : this() {
        this.exception = exception
    }

}
