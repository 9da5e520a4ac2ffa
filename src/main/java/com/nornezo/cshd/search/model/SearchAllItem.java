/*
 * Pairs an integer type tag with a list of items of one element type.
 */
package com.nornezo.cshd.search.model;

import java.util.List;

public class SearchAllItem<T> {
    public SearchAllItem(int type,List<T> list) {
        this.type = type;
        mList = list;
    }

    public int type;
    public List<T> mList;
}
