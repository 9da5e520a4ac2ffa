/*
 * Paging state shared by list ViewModels: pages start at 1, ten items per page, and
 * loadMorePageNum starts at -1.
 */
package com.nornezo.cshd.tv.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * 分页列表的 ViewModel：当前页与最近一次加载更多的页
 */
public class TvBaseViewModel extends ViewModel {
    public int pageNum = 1;
    public int loadMorePageNum = -1;
    public int pageSize = 10;
}
