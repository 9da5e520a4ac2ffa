/*
 * Holds one ranking entry's title, actor, picture and type, all as public text.
 */
package com.nornezo.cshd.net.entity.channel;

public class RankBean {


    /**
     * title : 小学1年级的一些算术题目，好多大人也有玩
     * type : 3
     */

    public String title;
    public String actor;
    public String pic;
    public String type;
}
