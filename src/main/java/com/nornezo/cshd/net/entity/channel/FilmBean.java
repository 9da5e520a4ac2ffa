package com.nornezo.cshd.net.entity.channel;

import java.util.List;

/**
 * 电影
 */
public class FilmBean {

    /**
     * countryTag : 中国大陆
     * episodeDesc : 全22集
     * newsAbstract : 小里大逆袭
     * newsId : 27840
     * newsType : 3
     * nodeId : 26401
     * nodeName : 国产剧最新
     * pretime : 00:00:00
     * title : 小里大逆袭
     */
    private String countryTag;
    private int newsId;
    private String pretime;
    private String tags;
    private String score;
    private String director;
    private String actor;
    private String period;
    private String newsAbstract;
    private String yearTag;
    private String hPic;
    private String pPic;
    private String url;
    private String title;
    private int nodeId;
    private String nodeName;
    private String selfReqUrl;
    private String relateReqUrl;
    private String subTitle;
    private String episodeDesc;
    private int newsType;

    private List<VodBean> vodList;

    public class VodBean {
        /**
         * discribe : 精彩剧情不容错过
         * duration : 2400
         * episode : 1
         * fileList : [{"playUrl":"http://www.baidu.com","type":2,"copyrightType":0}]
         */

        private String discribe;
        /**
         * Kept as text even though the sample value is a number, 2400, so any arithmetic needs
         * parsing first.
         */
        private String duration;
        private String episode;
        private List<FileBean> fileList;

        /**
         * Unlike the outer levels, its fields are public, so callers read them directly.
         */
        public class FileBean {
            /**
             * playUrl : http://www.baidu.com
             * type : 2
             * copyrightType : 0
             */

            public String playUrl;
            public int type;
            public int copyrightType;
        }
    }
}
