/*
 * Holds an id, a title and an ImageData picture, and can travel either through Java serialization
 * or through an Android Parcel. The Parcel path writes and reads the three fields in one fixed
 * order.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One option row of the vote form: its title and picture (a vote choice), or the id and title of an
 * advanced voting property chosen on the property screen; a blank bean is an empty row.
 */
public class ModOptionPropertiesBean implements Parcelable, Serializable {
    private String id;
    private String title;
    private ImageData index_pic;

    public ModOptionPropertiesBean() {
    }

    /**
     * Must read id, title, then index_pic in exactly the order writeToParcel writes them;
     * reordering either side shifts every later value into the wrong field.
     */
    protected ModOptionPropertiesBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        // The cast requires that whatever was written is an ImageData; a null passed to
        // writeSerializable reads back here as null.
        index_pic = (ImageData) in.readSerializable();
    }

    public static final Creator<ModOptionPropertiesBean> CREATOR = new Creator<ModOptionPropertiesBean>() {
        @Override
        public ModOptionPropertiesBean createFromParcel(Parcel in) {
            return new ModOptionPropertiesBean(in);
        }

        @Override
        public ModOptionPropertiesBean[] newArray(int size) {
            return new ModOptionPropertiesBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeSerializable(index_pic);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ImageData getIndex_pic() {
        return index_pic;
    }

    public void setIndex_pic(ImageData index_pic) {
        this.index_pic = index_pic;
    }
}
