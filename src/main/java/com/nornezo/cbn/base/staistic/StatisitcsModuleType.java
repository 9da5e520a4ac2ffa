package com.nornezo.cbn.base.staistic;

/**
 * <p>Description  : StatisticsModuleType.
 */
public class StatisitcsModuleType {

    /**
     * Module codes are grouped in blocks of ten by layout family, for example 101–104 for banners
     * and 110–113 for small squares. A new variant should go in its family's block.
     */
    public static final int MODULE_BANNER1 = 101; //Banner视图1
    public static final int MODULE_BANNER2 = 102; //Banner视图2
    public static final int MODULE_BANNER3 = 103; //Banner视图3
    public static final int MODULE_BANNER4 = 104; //Banner视图4
    public static final int MODULE_RECT1 = 110; //小方形视图1
    public static final int MODULE_RECT2 = 111; //小方形视图2
    public static final int MODULE_RECT3 = 112; //小方形视图3
    public static final int MODULE_RECT4 = 113; //小方形视图4
    public static final int MODULE_SINGLE_TWO1 = 120; //单行二视图1
    public static final int MODULE_SINGLE_TWO2 = 121; //单行二视图2
    public static final int MODULE_SINGLE_THIRD = 122; //单行三视图
    /**
     * Views marked "根据id来区分" share a layout, and their instances are told apart by id, not by this
     * code alone.
     */
    public static final int MODULE_SINGLE_FOUR = 123; //单行四视图   --根据id来区分
    public static final int MODULE_SINGLE_RIGHT1 = 124; //右上两单视图1   --根据id来区分
    public static final int MODULE_SINGLE_RIGHT2 = 125; //右上两单视图2  --根据id来区分
    public static final int MODULE_SINGLE_RIGHT3 = 126; //右上两单视图3  --根据id来区分
    public static final int MODULE_SINGLE_RIGHT4 = 127; //右上两单视图4  --根据id来区分
    public static final int MODULE_SOLO_FOUR = 128; //单独四视图
    public static final int MODULE_LIST = 130;  // 抖音视图---竖屏切换
    public static final int MODULE_RANK_LIST1 = 131; //排位信息流视图1---竖屏切换
    public static final int MODULE_RANK_LIST2 = 132; //排位信息流视图2---竖屏切换
    public static final int MODULE_TAB1 = 140; //选项卡视图
    public static final int MODULE_TAB2 = 141; //选项卡视图
    public static final int MODULE_TITLE1 = 150; //带标题标题视图1 --根据id来区分
    public static final int MODULE_TITLE2 = 151; //带标题标题视图2--根据id来区分
    public static final int MODULE_TITLE3 = 152; //带标题标题视图3--根据id来区分
    public static final int MODULE_RANK = 160; //直播---切换横屏直播
    /**
     * A single code covers the whole blogger matrix; which list an entry belongs to is separated
     * by other fields.
     */
    public static final int MODULE_BLOGGER_MATRIX = 170; //博主矩阵，区分启动，用户关注，荐看博主
}
