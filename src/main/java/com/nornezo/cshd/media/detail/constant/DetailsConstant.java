package com.nornezo.cshd.media.detail.constant;

public class DetailsConstant {

    public static class RequestFuction {
        /**
         * Request function names sent to the server.
         */
        public static final String RECOMMED = "getNewsRelateSearched";
        public static final String CURRENT_ASSET="getCurrentNews";
    }

    /**
     * News type values; the episode window opens only for TV and VARIETY.
     */
    public static class VideoType {
        public static final int FILM = 3;//电影 3
        public static final int TV = 4;//电视剧 4
        public static final int VARIETY = 5;//综艺5
        public static final int VOD_FULL = 6;//全部播放 6
        public static final int LIVE_FULL = 7;//全部播放 7
    }

    public static class Definition {
        /**
         * Stream type codes; they match the definitionCodes array order in DefinitionPopWindow, so
         * row 0 is 120, row 1 is 110 and row 2 is 100.
         */
        public static final int SHD = 120;//超清     码流类型（100 标清、110 高清、120 超清）
        public static final int HD = 110;//高清
        public static final int SD = 100;//标清
    }

    /**
     * Falls back to "\n" when the line.separator property is not set.
     */
    public static final String NEW_LINE = System.getProperty("line.separator", "\n");
}
