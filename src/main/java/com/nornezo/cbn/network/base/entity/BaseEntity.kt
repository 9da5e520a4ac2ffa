package com.nornezo.cbn.network.base.entity

import java.io.Serializable

/**
 * 实体基类
 */
open class BaseEntity : Serializable
