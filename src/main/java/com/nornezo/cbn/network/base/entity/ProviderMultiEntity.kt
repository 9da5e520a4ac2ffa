/*
 * A mutable data class for one provider entry: its id, name, type, cover picture, manuals, tags,
 * size and module position.
 */
package com.nornezo.cbn.network.base.entity

/**
 * Every field has a default, so Gson can rebuild it from JSON. childModels holds entries of the
 * same type, so entries can nest into a tree.
 */
data class ProviderMultiEntity(var id: Long = 0,
                               var name: String = "",
                               var type: Int = 0,
                               var manualList: MutableList<ManualEntity> = mutableListOf(),
                               var childModels: MutableList<ProviderMultiEntity> = mutableListOf(),
                               var coverPic: String = "",
                               var dataCorrect: Boolean = true,
                               var size: Int = 0,
                               var tagArray: MutableList<String> = mutableListOf(),
                               var modulePos: Int = 0)
