/*
 * Room entity for one row of table tb_play_history, which also serves as a list item through
 * isSelected and itemType; compareTo orders entries by addTime parsed to milliseconds.
 */
package com.nornezo.cbn.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.nornezo.cbn.common.utilcode.util.TimeUtils
import com.nornezo.cbn.network.base.entity.BaseEntity
import com.nornezo.cbn.network.base.entity.IBaseEntity
import com.nornezo.library.adapter.base.entity.MultiItemEntity

@Entity(tableName = "tb_play_history")
class HistoryEntity : BaseEntity(), IBaseEntity, MultiItemEntity, Comparable<Any> {

    var isSelected = false

    /**
     * Item type reported through MultiItemEntity; every instance starts at 0 until set.
     */
    override var itemType = 0

    // 当前系统时间String ；手动设置获得
    var addTime: String? = null
    // 主键id
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    //二级菜单唯一id
    var newsId: String? = null
    // 图标地址
    var imageAddress1: String? = null
    var imageAddress2: String? = null
    var imageAddress3: String? = null
    // 节目标题
    var title: String? = null
    // 播放状态
    var status: Int = 0
    // 用户ip
    var userIp: String? = null
    // 节目类型（电影 or 电视剧）
    var newsType: Int = 0
    // 播放地址
    var pcurl: String? = null
    // 话集
    var episcode: Int = 0
    // appurl
    var appUrl: String? = null
    // 表头时间，断点时间等播放记录
    var playtime: String? = null
    // 当前用户id
    var userId: String? = null
    // 设备号
    var deviceId: String? = null
    // 手机型号
    var phoneType: String? = null

    /**
     * Any object that is not a HistoryEntity compares as equal (0) rather than throwing.
     */
    override fun compareTo(other: Any): Int {
        if (other !is HistoryEntity) {
            return 0
        }
        // Only the sign of this Long difference is returned, so large gaps never overflow an Int;
        // e.g. an addTime 5000 ms later than other's gives 1.
        val change = TimeUtils.string2Millis(this.addTime) - TimeUtils.string2Millis(other.addTime)
        if (change > 0) {
            return 1
        }
        return if (change < 0) -1 else 0
    }
}
