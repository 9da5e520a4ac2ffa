/*
 * Describes one ranking tab by display name, request URL, click type and data id.
 */
package com.nornezo.cshd.net.entity.channel;

public class RankTabBean {


    /**
     * name : 综合排行榜
     * clickType :
     * dataId : 4
     */

    public String name;
    public String reqUrl;
    public int clickType;
    public String dataId;
}
