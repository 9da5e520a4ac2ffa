/*
 * Holds one choice question and moves it between Android components as a Parcel. writeToParcel
 * writes the title, then the single list, then the multiple list. The Parcel constructor reads
 * them back in the same order, so the two methods must change together. The getters and setters
 * give direct access to the lists.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A choice question of an event form: its title and its single- or multiple-choice answers. */
public class EventOptionBean implements Parcelable {
    private String title;
    private List<String> single_options;
    private List<String> muilt_options;

    public EventOptionBean() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them. Reordering either side would
     * place values in the wrong fields.
     */
    protected EventOptionBean(Parcel in) {
        title = in.readString();
        single_options = in.createStringArrayList();
        muilt_options = in.createStringArrayList();
    }

    /**
     * Parcelable needs this static CREATOR so the framework can rebuild instances and arrays.
     */
    public static final Creator<EventOptionBean> CREATOR = new Creator<EventOptionBean>() {
        @Override
        public EventOptionBean createFromParcel(Parcel in) {
            return new EventOptionBean(in);
        }

        @Override
        public EventOptionBean[] newArray(int size) {
            return new EventOptionBean[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getSingle_options() {
        return single_options;
    }

    public void setSingle_options(List<String> single_options) {
        this.single_options = single_options;
    }

    public List<String> getMuilt_options() {
        return muilt_options;
    }

    public void setMuilt_options(List<String> muilt_options) {
        this.muilt_options = muilt_options;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // A null list is written as null, and createStringArrayList turns it back into null on
        // reading. A non-null list is written from an ArrayList copy.
        dest.writeStringList(single_options == null ? null : new ArrayList<>(single_options));
        dest.writeStringList(muilt_options == null ? null : new ArrayList<>(muilt_options));
    }
}
