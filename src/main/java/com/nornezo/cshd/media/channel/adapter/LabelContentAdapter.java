/*
 * Shows one filter row's labels as selectable text items. setData builds the row's selection map
 * from each bean's selected flag and appends it to the shared mapList. Once mapList holds one map
 * per row, setData has the FiltrateView set every row's type name and then request data. convert
 * marks each item from the row's map, picked by parentPosition, and sends clicks to the
 * FiltrateView with the label index and row index.
 */
package com.nornezo.cshd.media.channel.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nornezo.cbn.common.utilcode.util.ClickUtils;
import com.nornezo.cshd.R;
import com.nornezo.cshd.media.channel.widget.FiltrateView;
import com.nornezo.cshd.net.entity.channel.LabelContentBean;
import com.nornezo.cshd.net.entity.channel.LabelContentList;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class LabelContentAdapter extends BaseQuickAdapter<LabelContentBean, BaseViewHolder> {
    /**
     * The map built by the latest setData call; the same object is appended to mapList.
     */
    public HashMap<Integer, Boolean> selectStateList;
    public FiltrateView filtrateView;
    /**
     * This row's index in the parent list; it selects this row's map in mapList.
     */
    private int parentPosition;
    /**
     * The same list given to the superclass; setData reads the selected flags from it.
     */
    private List<LabelContentBean> list;
    private List<HashMap<Integer, Boolean>> mapList;


    public LabelContentAdapter(@Nullable List<LabelContentBean> data, int parentPosition, FiltrateView filtrateView, List<HashMap<Integer, Boolean>> mapList) {
        super(R.layout.wasu_layout_text_label, data);
        this.filtrateView = filtrateView;
        this.parentPosition = parentPosition;
        this.list = data;
        this.mapList = mapList;
    }


    @Override
    public void convert(BaseViewHolder helper, LabelContentBean b) {
        TextView textView = helper.getView(R.id.tv_label_text);
        helper.setText(R.id.tv_label_text, b.getName());
        // The index of the first bean equal to this one, used as the key into the row's map.
        int position = getData().indexOf(b);

        // A missing or null entry for the position is treated as not selected; setData
        // must have filled the row first.
        textView.setSelected(Boolean.TRUE.equals(mapList.get(parentPosition).get(position)));

        // The listener captures this label's index and the row index. The FiltrateView gets the
        // shared mapList to update selections, then a statistics call with the bean.
        textView.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                filtrateView.onClickListener(position, parentPosition, LabelContentAdapter.this, mapList);
                filtrateView.statisticClick(position, parentPosition, b);
            }
        });


    }

    public void setData(List<LabelContentList> listHead) {
        // A new map is built on each call, keyed 0 to size minus 1 from each bean's selected flag.
        selectStateList = new HashMap<>();
        for (int position = 0; position < list.size(); position++) {
            selectStateList.put(position, list.get(position).getSelected());
        }

        mapList.add(selectStateList);
        // With 3 rows, the third row's call brings the size to 3, sets type names for rows 0, 1
        // and 2, then requests data once. Further calls push the size past the row count and do
        // not trigger this again.
        if (mapList.size() == listHead.size()) {
            for (int i = 0; i < listHead.size(); i++) {
                filtrateView.setTypeName(i, mapList);
            }
            filtrateView.requestData();
        }
    }

}
