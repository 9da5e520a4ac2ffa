/*
 * Drives a grid RecyclerView of CommunityDataBean items in two view types. getAdapterItemViewType
 * classifies each position, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * either sets a title or sizes, loads and wires a square image. The span lookup installed in
 * onAttachedToRecyclerView widens title rows. Tapping an image navigates through Go2Util.
 */
package com.zenbefen.android.factory.helpNewViews

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenbefen.android.factory.bean.CommunityDataBean
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener
import com.zenbefen.android.factory.modcommunitystyle1.R
import com.zenbefen.android.factory.util.CommunityStyle1Util
import com.zenbefen.android.factory.util.Go2Util
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter

/**
 * 网格适配器：类型为 header 的标题项占满一行，其余为正方形图片项
 */
@SuppressLint("InflateParams")
class CommunityBackUpAdapter(context: Context?, var picWidht: Int) : BaseSimpleSmartRecyclerAdapter<CommunityDataBean, RVBaseViewHolder?>(context) {


    override fun getViewHolder(view: View?): RVBaseViewHolder {
        return RVBaseViewHolder(view)
    }

    /**
     * Picks the layout from viewType alone: 1 gets the title layout and any other value gets the
     * image layout. isItem is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int, isItem: Boolean): RVBaseViewHolder {
        var view: View? = null
        if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.community1_help_backup_title, null)
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.community1_help_backup_child, null)
        }
        return RVBaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: RVBaseViewHolder?, position: Int, isItem: Boolean) {
        super.onBindViewHolder(holder as RecyclerView.ViewHolder?, position, isItem)
        val bean=items[position]
        // Must stay in step with the test in getAdapterItemViewType, or a holder would be bound
        // against the wrong layout.
        if (TextUtils.equals("header",bean.type)) {
            holder?.setTextView(R.id.title, bean.title)
        } else {
            // Forces the image view to a picWidht by picWidht square, whatever size the XML gives
            // it. For example, 200 gives a 200×200 cell.
            holder?.retrieveView<ImageView>(R.id.indexpic)?.layoutParams?.width = picWidht
            holder?.retrieveView<ImageView>(R.id.indexpic)?.layoutParams?.height = picWidht
            // Requests the image at the same square size as the view.
            CommunityStyle1Util.loadImage(mContext, bean.index_pic, holder?.retrieveView<ImageView>(R.id.indexpic), picWidht, picWidht, 0)

            // Each bind installs a new listener that captures the bean bound at that moment.
            holder?.setOnClickListener(R.id.indexpic, object : OnClickEffectiveListener() {
                override fun onClickEffective(v: View?) {
                    val intentMap: MutableMap<String, String> = HashMap()
                    intentMap["content_fromid"] = bean.content_fromid
                    intentMap["id"] = bean.id
                    intentMap["title"] = bean.title
                    // The route is joined from module_id and the map, and outlink is passed
                    // alongside for Go2Util to resolve.
                    Go2Util.goTo(mContext, Go2Util.join(bean.module_id, "", intentMap)
                            , bean.outlink, "", null)
                }
            })
        }
    }

    /**
     * Only a GridLayoutManager gets the span lookup. Under any other manager, headers are not
     * widened.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Headers take 4 spans and images take 1, which only fills a row if the grid
                    // has 4 spans. With 4 spans, a header takes one row and the next four images
                    // share a row.
                    return if (getAdapterItemViewType(position) == 1) {
                        4
                    } else {
                        1
                    }
                }
            }
        }
    }

    /**
     * Returns 1 for a "header" type and 0 otherwise. A null type yields 0, because
     * TextUtils.equals is false when only one side is null.
     */
    override fun getAdapterItemViewType(position: Int): Int {
        val bean=items[position]
        return if (TextUtils.equals("header",bean.type)) {
            1
        } else {
            0
        }
    }
}
