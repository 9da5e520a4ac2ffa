/*
 * Collects the settings for a tab bar and its paged view: tab height and background, icon size,
 * title colours, whether icons and titles show, sideways swiping, the page limit, and one
 * TabPageData per page. It only stores values and checks none of them. The constructors fill the
 * title colours and page list, and some also set tab height, background and icon size; every other
 * field keeps its default until a setter changes it.
 */
package com.nornezo.cshd.net.entity.channel;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 主界面基础配置
 */
public class BasicConfiguration {

    // Tab相关配置
    private float tabHeight = -1;        // Tab总体高
    /**
     * As a packed ARGB int the -1 default is 0xFFFFFFFF, which is opaque white, so the default
     * cannot be told apart from an explicit white.
     */
    @ColorInt
    private int tabBgColor = -1;    // Tab背景颜色

    private float imageDimension = -1;      // 图标尺寸
    /**
     * These two hold colour resource ids, not packed colours like tabBgColor; both kinds are plain
     * ints, so only the annotations let lint catch a mix-up.
     */
    @ColorRes
    private int titleSelectColor = -1;      // 标题被选中的颜色
    @ColorRes
    private int titleUnSelectColor = -1;    // 标题未被选中的颜色
    /**
     * Both visibility flags start true and only their setters change them; no constructor does.
     */
    private boolean isShowTabImage = true;  // 是否显示Tab图标
    private boolean isShowTabTitle = true;  // 是否显示Tab标题

    // ViewPager相关配置
    private boolean viewPagerIsScroll = false;  // ViewPage是否可左右滑动
    /**
     * No constructor takes this value, so it stays -1 unless setLimitPage is called.
     */
    private int limitPage = -1;                 // 限制储存的数目
    /**
     * The constructors and setPageData keep the caller's list itself, so later edits to that list
     * show through getPageData; it is null until one of them supplies it.
     */
    private List<TabPageData> pageData;

    /**
     * Leaves every field at its default, including pageData.
     */
    public BasicConfiguration() {
    }

    /**
     * Tab height, background and icon size keep their -1 defaults here.
     */
    public BasicConfiguration(@ColorRes int titleSelectColor, @ColorRes int titleUnSelectColor, List<TabPageData> pageData) {
        this.titleSelectColor = titleSelectColor;
        this.titleUnSelectColor = titleUnSelectColor;
        this.pageData = pageData;
    }

    /**
     * The int tabHeight widens to the float field, so 48 is stored as 48.0f; icon size stays -1.
     */
    public BasicConfiguration(int tabHeight, @ColorInt int tabBgColor, @ColorRes int titleSelectColor, @ColorRes int titleUnSelectColor, List<TabPageData> pageData) {
        this.tabHeight = tabHeight;
        this.tabBgColor = tabBgColor;
        this.titleSelectColor = titleSelectColor;
        this.titleUnSelectColor = titleUnSelectColor;
        this.pageData = pageData;
    }

    /**
     * Adds the icon size, which also widens from int to float.
     */
    public BasicConfiguration(int tabHeight, @ColorInt int tabBgColor, int imageDimension, @ColorRes int titleSelectColor, @ColorRes int titleUnSelectColor, List<TabPageData> pageData) {
        this.tabHeight = tabHeight;
        this.tabBgColor = tabBgColor;
        this.imageDimension = imageDimension;
        this.titleSelectColor = titleSelectColor;
        this.titleUnSelectColor = titleUnSelectColor;
        this.pageData = pageData;
    }

    public float getImageDimension() {
        return imageDimension;
    }

    public int getLimitPage() {
        return limitPage;
    }

    public List<TabPageData> getPageData() {
        return pageData;
    }

    public int getTabBgColor() {
        return tabBgColor;
    }

    public float getTabHeight() {
        return tabHeight;
    }

    public int getTitleSelectColor() {
        return titleSelectColor;
    }

    public int getTitleUnSelectColor() {
        return titleUnSelectColor;
    }

    public boolean isShowTabImage() {
        return isShowTabImage;
    }

    public boolean isShowTabTitle() {
        return isShowTabTitle;
    }

    public boolean isViewPagerIsScroll() {
        return viewPagerIsScroll;
    }

    public void setImageDimension(float imageDimension) {
        this.imageDimension = imageDimension;
    }

    public void setLimitPage(int limitPage) {
        this.limitPage = limitPage;
    }

    public void setPageData(List<TabPageData> pageData) {
        this.pageData = pageData;
    }

    public void setShowTabImage(boolean showTabImage) {
        isShowTabImage = showTabImage;
    }

    public void setShowTabTitle(boolean showTabTitle) {
        isShowTabTitle = showTabTitle;
    }

    public void setTabBgColor(int tabBgColor) {
        this.tabBgColor = tabBgColor;
    }

    public void setTabHeight(float tabHeight) {
        this.tabHeight = tabHeight;
    }

    public void setTitleSelectColor(@ColorRes int titleSelectColor) {
        this.titleSelectColor = titleSelectColor;
    }

    public void setTitleUnSelectColor(@ColorRes int titleUnSelectColor) {
        this.titleUnSelectColor = titleUnSelectColor;
    }

    public void setViewPagerIsScroll(boolean viewPagerIsScroll) {
        this.viewPagerIsScroll = viewPagerIsScroll;
    }

    /**
     * Describes one page: its fragment, selected and unselected image values, title and a flag,
     * all set together by the constructor and each replaceable through its setter.
     */
    public static class TabPageData {
        private boolean isShowCurrentPage;  // 使用条件
        private Fragment fragment;
        private int selectImage;
        private int unSelectImage;
        private String tabTitle;

        public TabPageData(boolean isShowCurrentPage, Fragment fragment, int selectImage, int unSelectImage, String tabTitle) {
            this.isShowCurrentPage = isShowCurrentPage;
            this.fragment = fragment;
            this.selectImage = selectImage;
            this.unSelectImage = unSelectImage;
            this.tabTitle = tabTitle;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public int getSelectImage() {
            return selectImage;
        }

        public String getTabTitle() {
            return tabTitle;
        }

        public int getUnSelectImage() {
            return unSelectImage;
        }

        public boolean isShowCurrentPage() {
            return isShowCurrentPage;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public void setSelectImage(int selectImage) {
            this.selectImage = selectImage;
        }

        public void setShowCurrentPage(boolean showCurrentPage) {
            isShowCurrentPage = showCurrentPage;
        }

        public void setTabTitle(String tabTitle) {
            this.tabTitle = tabTitle;
        }

        public void setUnSelectImage(int unSelectImage) {
            this.unSelectImage = unSelectImage;
        }
    }
}
