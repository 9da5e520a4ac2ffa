/*
 * Six string fields with one-line getters and setters. Unlike its neighbours it does not implement
 * Serializable, so it cannot be put into a Bundle or Intent as a Serializable extra.
 */
package com.zenbefen.android.factory.bean;

/**
 * One programme found by the search: its column, the programme it belongs to, brief and picture.
 */
public class ModSearchStyle8Bean {
    private String id;
    private String name;
    private String father_name;
    private String brief;
    private String indexpic;
    private String linkurl;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFather_name() { return father_name; }
    public void setFather_name(String father_name) { this.father_name = father_name; }
    public String getBrief() { return brief; }
    public void setBrief(String brief) { this.brief = brief; }
    public String getIndexpic() { return indexpic; }
    public void setIndexpic(String indexpic) { this.indexpic = indexpic; }
    /**
     * linkurl is null unless set, so a caller that opens it must check first.
     */
    public String getLinkurl() { return linkurl; }
    public void setLinkurl(String linkurl) { this.linkurl = linkurl; }
}
