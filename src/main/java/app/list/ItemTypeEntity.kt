package app.list

/**
 * @description 列表的Item布局类型实体接口
 */
interface ItemTypeEntity {
    /**
     * One value per item layout, used to pick the layout for this entity.
     */
    val itemType: Int
}
