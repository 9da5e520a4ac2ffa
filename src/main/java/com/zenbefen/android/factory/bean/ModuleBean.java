/*
 * Holds an entry's icon, name, module_id, outlink and two flags, all as strings that pass through
 * their accessors unchanged.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class ModuleBean implements Serializable {

    private String icon;
    private String name;
    /**
     * is_space is a string flag, not a boolean, so a test must compare its text and decide how to
     * treat null.
     */
    private String is_space;
    private String module_id;
    private String outlink;
    /**
     * native_ui is likewise text; nothing here decides whether it or outlink takes precedence.
     */
    private String native_ui;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_space() {
        return is_space;
    }

    public void setIs_space(String is_space) {
        this.is_space = is_space;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getNative_ui() {
        return native_ui;
    }

    public void setNative_ui(String native_ui) {
        this.native_ui = native_ui;
    }

}
