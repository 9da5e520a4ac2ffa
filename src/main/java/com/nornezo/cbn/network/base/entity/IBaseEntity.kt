package com.nornezo.cbn.network.base.entity

/**
 * 可存入列表/数据库的实体标记
 */
interface IBaseEntity
