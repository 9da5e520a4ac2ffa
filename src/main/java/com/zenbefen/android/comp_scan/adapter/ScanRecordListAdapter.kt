/*
 * Binds scan records to rows that show the content, a relative time and a delete button.
 * ListAdapter diffs submitted lists with scanRecordComparator, and taps on a row or on its delete
 * button are forwarded to callbacks the host sets, together with the adapter, the record and the
 * row's current position.
 */
package com.zenbefen.android.comp_scan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.common.TimeFormatter
import com.zenbefen.android.comp_scan.R
import com.zenbefen.android.lib_room.entity.ScanRecordInfo

class ScanRecordListAdapter: ListAdapter<ScanRecordInfo, ScanRecordListAdapter.ScanRecordViewHolder>(scanRecordComparator) {

    companion object ScanRecordListCompanion {
        val scanRecordComparator = object : DiffUtil.ItemCallback<ScanRecordInfo>() {

            // Identity only: an equal record in a new instance counts as a different item, so
            // DiffUtil removes and inserts it rather than rebinding it.
            override fun areItemsTheSame(oldItem: ScanRecordInfo, newItem: ScanRecordInfo): Boolean {
                // 判断两个 item 是否是同一个对象
                return oldItem === newItem
            }

            override fun areContentsTheSame(oldItem: ScanRecordInfo, newItem: ScanRecordInfo): Boolean {
                // 判断两个 item 的内容是否相同
                return oldItem.timestamp == newItem.timestamp
            }
        }
    }

    // 用于存储点击回调函数，类型为 (ScanRecordListAdapter, ScanRecordInfo, Int) -> Unit
    private var itemClickListener: ((ScanRecordListAdapter, ScanRecordInfo, position: Int) -> Unit)? = null
    /**
     * Both callbacks stay null until set, and a tap on a row or on its delete button does nothing
     * while its callback is null.
     */
    private var deleteClickListener: ((ScanRecordListAdapter, ScanRecordInfo, position: Int) -> Unit)? = null


    class ScanRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // 查找各个视图组件
        val descriptionView: TextView = itemView.findViewById(R.id.scan_history_desc)
        val timeView: TextView = itemView.findViewById(R.id.scan_history_time)
        val deleteBtn: ImageView = itemView.findViewById(R.id.scan_history_delete)

        /**
         * Content is shown as its stored text, and the timestamp as a relative time through
         * TimeFormatter.
         */
        fun bind(record: ScanRecordInfo) {
            descriptionView.text = record.recordContent
            val timestamp = record.timestamp
            timeView.text = TimeFormatter.formatRelativeTime(timestamp)
        }

        companion object ViewHolderFactory {
            fun create(parent: ViewGroup): ScanRecordViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_scan_records_list, parent, false)
                return ScanRecordViewHolder(view)
            }
        }
    }

    /**
     * The click handlers read the holder's current adapter position when clicked, so rows that
     * were not rebound after a removal still report their current index.
     */
    override fun onBindViewHolder(holder: ScanRecordViewHolder, position: Int) {
        // The callbacks receive this record as captured at bind time, not one looked up again at
        // click time.
        val item = getItem(position)
        holder.bind(item)

        // 设置每个 item 的点击事件监听器
        holder.itemView.setOnClickListener {
            // 调用外部传入的回调
            val currentPosition = holder.adapterPosition
            // NO_POSITION means the holder has no current adapter position, such as after its row
            // was removed, so the tap is ignored.
            if (currentPosition != RecyclerView.NO_POSITION) {
                itemClickListener?.invoke(this, item, currentPosition)
            }
        }

        holder.deleteBtn.setOnClickListener {
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                deleteClickListener?.invoke(this, item, currentPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanRecordViewHolder {
        // Every row uses the same layout, so viewType is not consulted.
        return ScanRecordViewHolder.create(parent)
    }

    // 外部传入点击回调的函数
    fun setOnItemClickListener(listener: (ScanRecordListAdapter, ScanRecordInfo, position: Int) -> Unit) {
        // Each call replaces the previous callback; only one item listener is kept.
        itemClickListener = listener
    }

    fun setOnDeleteClickListener(listener: (ScanRecordListAdapter, ScanRecordInfo, position: Int) -> Unit) {
        deleteClickListener = listener
    }
}
