/*
 * Plain holder that ties a department to its shown name and its index letter.
 */
package com.zenbefen.android.factory.sort;

import com.zenbefen.android.factory.bean.HotLineDepartmentBean;

/**
 * One department in the alphabetical list: its name, the letter it is filed under and the department.
 */
public class SortModel {
    private String name;
    /**
     * PinyinComparator compares this with String.compareTo, so "A" to "Z" sort alphabetically.
     * "@", "#" and null (treated as "#") are special-cased.
     */
    private String sortLetters;
    private HotLineDepartmentBean bbsBean;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public HotLineDepartmentBean getBbsBean() {
        return bbsBean;
    }

    public void setBbsBean(HotLineDepartmentBean bbsBean) {
        this.bbsBean = bbsBean;
    }
}
