/*
 * Holds a TV station's name, optional url and image address; name and image have non-null
 * defaults, and url starts as null.
 */
package com.nornezo.cbn.ui.adapter.decoration.entity.base

import com.nornezo.cbn.network.base.entity.BaseEntity

/**
 * @Description 电视台
 */
class TvStationEntity : BaseEntity() {
    var name = "CCTV-1"
    var url: String? = null
    var imageUrl = "https://media.example/spider/pic/upload/image/2021/03/17/0f1d69eb6b5148c1844a3a8668b78801.jpg"
}
