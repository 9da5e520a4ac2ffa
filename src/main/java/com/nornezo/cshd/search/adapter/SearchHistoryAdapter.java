/*
 * Shows each saved search history entry as a single row whose only text is the entry's keyword,
 * using the wasu_item_search_history layout for every item.
 */
package com.nornezo.cshd.search.adapter;

import com.nornezo.cbn.entity.SearchHistoryEntity;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SearchHistoryAdapter extends BaseQuickAdapter<SearchHistoryEntity, BaseViewHolder> {

    public SearchHistoryAdapter(List<SearchHistoryEntity> data) {
        super(R.layout.wasu_item_search_history, data);
    }

    @Override
    public void convert(BaseViewHolder holder, SearchHistoryEntity searchHistoryEntity) {
        holder.setText(R.id.tv_history, searchHistoryEntity.getKeyWord());
    }
}
