/*
 * Binds one child entry of an App17Content group inside the nested grid, showing its title, an
 * optional brief and a 40dp icon. Tapping the cell builds a parameter map from the entry and
 * passes it to Go2Util, together with the module id and outlink, for navigation.
 */
package com.zenbefen.android.factory.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zenbefen.android.factory.apps17.R
import com.zenbefen.android.factory.bean.App17Content
import com.zenbefen.android.factory.util.Go2Util
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder
import com.zenbefen.android.util.SizeUtils

import java.util.HashMap

class ModAppsStyle17ContentAdapter(context: Context) : BaseSimpleRecycleAdapter<RVBaseViewHolder>(context) {

    override fun getViewHolder(view: View): RVBaseViewHolder {
        return RVBaseViewHolder(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int, isItem: Boolean): RVBaseViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.app17_main_subitem, null)
        return RVBaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: RVBaseViewHolder, position: Int, isItem: Boolean) {
        super.onBindViewHolder(holder, position, isItem)
        var bean = this.items[position] as App17Content
        var tvTitle = holder.retrieveView<TextView>(R.id.sub_title)
        holder.setTextView(R.id.sub_title, bean.title)
        // An empty brief is hidden at once. Otherwise the decision is posted to the title view and
        // runs later on the UI thread. It hides the brief when the title has more characters than
        // the brief; for example, title "Weather" (7) with brief "Today" (5) hides it.
        if (TextUtils.isEmpty(bean.brief)) {
            holder.setVisibility(R.id.sub_brief, View.GONE)
        } else {
            tvTitle.post {
                holder.setVisibility(R.id.sub_brief, if (bean.title.length > bean.brief.length) View.GONE else View.VISIBLE)
            }
        }
        // The brief text is set synchronously here, before the posted visibility check runs.
        holder.setTextView(R.id.sub_brief, bean.brief)
        ImageLoaderUtil.loadingImg(mContext, bean.imgUrl, holder.retrieveView<ImageView>(R.id.sub_icon), SizeUtils.dp2px(40f), SizeUtils.dp2px(40f))

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The map is built on each tap from the bean captured at bind time. Rebinding the
                // holder replaces this listener, so a tap always uses the item bound most
                // recently.
                var map = HashMap<String, String>()
                map["content_fromid"] = bean.content_fromid
                map["id"] = bean.id
                map["title"] = bean.title
                Go2Util.goTo(mContext, Go2Util.join(bean.module_id, "", map), bean.outlink, "", null)
            }
        })
    }
}
