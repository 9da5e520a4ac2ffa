/*
 * Models one recommendation block: cover picture, type, id, name, and two lists, childModels and
 * manualList. Each ManualList item carries ids, titles, pictures, click and show types, score,
 * description, date and tag fields, all private.
 */
package com.nornezo.cshd.net.entity.channel;

import java.util.List;

public class RecommendBean {

    /**
     * coverPic :
     * type : 2
     * id : 19
     * name : 精品推荐
     * childModels : []
     */

    private String coverPic;
    private int type;
    private int id;
    private String name;
    private List<ChildModels> childModels;
    private List<ManualList> manualList;

    /**
     * Has no fields; the sample record shows childModels as an empty array.
     */
    public class ChildModels {
    }

    public class ManualList {
        /**
         * source : kankan
         * id : 5797861
         * title : 日本二人组：救命！我想叫“春嫖”！
         * clickType : 3
         * showType : 6
         * subTitle :
         * score : 20
         * describe : 日本二人组：救命！我想叫“春嫖”！
         * createDate : 1545696000000
         * tag :
         * cornerMark :
         */

        private String source;
        private String id;
        private String reqUrl;
        private String title;
        private String hPic;
        private String pPic;
        private int clickType;
        private int showType;
        private String subTitle;
        private String score;
        private String describe;
        /**
         * Stored as text; the sample value, 1545696000000, would overflow an int.
         */
        private String createDate;
        private String tag;
        private String cornerMark;
    }
}
