/*
 * Holds one record's values in private fields, each with a getter and a setter, and carries the
 * record's picture as a nested FengmiantuBean object. Nothing is computed or checked: every setter
 * stores the value as given, so null is kept and strings are neither trimmed nor parsed. Both
 * classes implement Serializable, so a whole instance, nested picture included, can go through
 * Java serialization.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class ExtendBean implements Serializable {

    /**
     * Starts false on a new instance; getHasData and isHasData both return this one field, so code
     * using either bean naming style reads the same value.
     */
    private boolean hasData;
    private String shangpinbiaoti;
    private String shangpinjiage;
    private String shangpinyouhui;
    private String splianjie;
    /**
     * Null until setFengmiantuBean is called; the nested class is static, so it holds no reference
     * to an ExtendBean and can be built and serialized on its own.
     */
    private FengmiantuBean fengmiantuBean;

    public boolean getHasData() {
        return hasData;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public String getShangpinbiaoti() {
        return shangpinbiaoti;
    }

    public void setShangpinbiaoti(String shangpinbiaoti) {
        this.shangpinbiaoti = shangpinbiaoti;
    }

    public String getShangpinjiage() {
        return shangpinjiage;
    }

    public void setShangpinjiage(String shangpinjiage) {
        this.shangpinjiage = shangpinjiage;
    }

    public String getShangpinyouhui() {
        return shangpinyouhui;
    }

    public void setShangpinyouhui(String shangpinyouhui) {
        this.shangpinyouhui = shangpinyouhui;
    }

    public String getSplianjie() {
        return splianjie;
    }

    public void setSplianjie(String splianjie) {
        this.splianjie = splianjie;
    }

    public FengmiantuBean getFengmiantuBean() {
        return fengmiantuBean;
    }

    public void setFengmiantuBean(FengmiantuBean fengmiantuBean) {
        this.fengmiantuBean = fengmiantuBean;
    }

    /** The cover picture of the goods. */
    public static class FengmiantuBean implements Serializable {
        private String type;
        private String url;
        private String name;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
