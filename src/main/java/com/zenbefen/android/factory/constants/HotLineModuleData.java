/*
 * Declares attrs/ configuration paths for the hotline module; unlike the community and event
 * classes, it extends nothing. Several literals, among them columnSet, showClickNum and
 * showAudioSelectMenu, equal keys declared for other modules. Each module therefore looks up the
 * same attribute name in its own map.
 */
package com.zenbefen.android.factory.constants;

public class HotLineModuleData {
    //ATTRS_DATA
    public static final String column_attribute = "attrs/column_attribute";
    //显示公开数
    public static final String showClickNum = "attrs/showClickNum";
    //显示关键词
    public static final String showKeyWords = "attrs/showKeyWords";
    public static final String departPosition = "attrs/departPosition";
    public static final String showNewListen = "attrs/showNewListen";
    /**
     * The value spells moudle exactly as the constant name does; changing either spelling in the
     * literal changes the key that is read.
     */
    public static final String harvest_moudle_sign = "attrs/harvest_moudle_sign";
    public static final String showSource = "attrs/showSource";
    public static final String list_bottom_buttons = "attrs/list_bottom_buttons";
    public static final String showSatisfaction = "attrs/showSatisfaction";
    public static final String showPostCategorySelectionMenu = "attrs/showPostCategorySelectionMenu";
    /**
     * Same literal as CommunityModuleData.columnSet and LiveModuleData.columnSet.
     */
    public static final String columnSet = "attrs/columnSet";
    public static final String maxImageCount = "attrs/maxImageCount";
    //是否显示分享点赞
    public static final String showShareClickZan = "attrs/showShareClickZan";
    //详情列表评论字间距
    public static final String list_text_kern = "attrs/list_text_kern";
    //详情列表评论行间距
    public static final String list_text_line_spacing = "attrs/list_text_line_spacing";
    public static final String search_robot = "attrs/search_robot";
    @Deprecated
    public static final String isShowTopTag = "attrs/isShowTopTag";

    public static final String navigationSearchLink = "attrs/navigationSearchLink";
    public static final String isHiddenDepartmentList = "attrs/isHiddenDepartmentList";
    public static final String homePageLogo = "attrs/homePageLogo";
    public static final String navBarTitle = "attrs/navBarTitle";
    public static final String departmentOrder = "attrs/departmentOrder";
    //是否需要匿名
    public static final String isNeedAnonymous = "attrs/isNeedAnonymous";
    public static final String categoryMenuTextColor = "attrs/categoryMenuTextColor";
    public static final String appealDepartment = "attrs/appealDepartment";
    public static final String listenNewsBtnHasTitle = "attrs/listenNewsBtnHasTitle";
    public static final String type_state = "attrs/type_state";
    public static final String indexPicRadian = "attrs/indexPicRadian";
    public static final String spotColumnBarAverage = "attrs/spotColumnBarAverage";
    public static final String spotLayoutStyle = "attrs/spotLayoutStyle";
    public static final String relation_vod_module_sign = "attrs/relation_vod_module_sign";
    /**
     * Identical to the CommunityModuleData and EventModuleData path, so all three modules use the
     * same attribute name in their own maps.
     */
    public static final String showAudioSelectMenu = "attrs/showAudioSelectMenu";
    public static final String speechFontColor = "attrs/speechFontColor";
}
