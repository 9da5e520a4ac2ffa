/*
 * Holds a single public title field for one news item.
 */
package com.nornezo.cshd.net.entity.channel;

public class NewsBean {

    /**
     * title : 小学1年级的一些算术题目，好多大人也有玩
     */

    public String title;
}
