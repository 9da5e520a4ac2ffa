/*
 * Holds a community user's id, name and avatar. The class is only get and set pairs with no
 * checks, so each field stays null until a setter or a parser fills it.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class CommunityPeopleBean implements Serializable {
    /**
     * The id is kept as a String, so callers compare and pass it as text, not as a number.
     */
    private String user_id;
    private ImageData avatar;
    private String user_name;

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
