/*
 * Parcelable form of ItemBaseBean that adds column and list-position fields. writeToParcel writes
 * 20 values in a fixed order, and CREATOR reads them back in the same order. The two sides must
 * change together, because inserting or reordering a value on one side shifts every later read.
 * Inherited public fields are assigned directly when reading, while the private fields declared
 * here go through the static setters. Fields outside that sequence, such as content, author, the
 * teacher_ fields and the timestamp fields, come back null after a round trip.
 */
package com.zenbefen.android.hogewasutv.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TheatreContent extends ItemBaseBean implements Parcelable {
    public static final Parcelable.Creator<TheatreContent> CREATOR = new Parcelable.Creator<TheatreContent>() {
        @Override
        public TheatreContent createFromParcel(Parcel in) {
            // Uses the implicit no-argument constructor, so every field starts at its default
            // before the reads fill it.
            TheatreContent item = new TheatreContent();
            item.id = in.readString();
            item.imgUrl = in.readString();
            item.title = in.readString();
            item.outlink = in.readString();
            item.brief = in.readString();
            item.module_id = in.readString();
            TheatreContent.setColumnId(item, in.readString());
            // The String class loader resolves the list's elements, and a list written as null
            // reads back as null.
            item.child_datas = in.readArrayList(String.class.getClassLoader());
            item.content_fromid = in.readString();
            item.cssid = in.readString();
            item.comment_num = in.readString();
            item.click_num = in.readString();
            item.publish_time = in.readString();
            TheatreContent.setColumnNum(item, in.readString());
            item.tuji_num = in.readString();
            TheatreContent.setSpecialColumnUrl(item, in.readString());
            // Read as a byte, so any nonzero value is true, matching the 1 or 0 written below.
            TheatreContent.setLastItem(item, in.readByte() != 0);
            TheatreContent.setListNum(item, in.readInt());
            TheatreContent.setTopicColumnId(item, in.readString());
            item.trsThirdId = in.readString();
            return item;
        }

        @Override
        public TheatreContent[] newArray(int size) {
            return new TheatreContent[size];
        }
    };
    private String columnId;
    private String column_num;
    private String create_time_stamp;
    private boolean isLastItem;
    private int list_num;
    private String publish_time_stamp;
    private String specialContentColumn;
    private String special_column_url;
    private String teacher_id;
    private String teacher_name;
    private String teacher_pic;
    private String topic_column_id;

    /**
     * Each static setter assigns one private field on the given item, which must be non-null, and
     * returns the same value; CREATOR ignores the return.
     */
    public static String setColumnId(TheatreContent content, String columnId) {
        content.columnId = columnId;
        return columnId;
    }

    public static String setColumnNum(TheatreContent content, String column_num) {
        content.column_num = column_num;
        return column_num;
    }

    public static String setSpecialColumnUrl(TheatreContent content, String special_column_url) {
        content.special_column_url = special_column_url;
        return special_column_url;
    }

    public static boolean setLastItem(TheatreContent content, boolean lastItem) {
        content.isLastItem = lastItem;
        return lastItem;
    }

    public static int setListNum(TheatreContent content, int list_num) {
        content.list_num = list_num;
        return list_num;
    }

    public static String setTopicColumnId(TheatreContent content, String topic_column_id) {
        content.topic_column_id = topic_column_id;
        return topic_column_id;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parceled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.imgUrl);
        dest.writeString(this.title);
        dest.writeString(this.outlink);
        dest.writeString(this.brief);
        dest.writeString(this.module_id);
        dest.writeString(this.columnId);
        // writeList writes the list element by element under its own header, and readArrayList on
        // the reading side must sit at this same position.
        dest.writeList(this.child_datas);
        dest.writeString(this.content_fromid);
        dest.writeString(this.cssid);
        dest.writeString(this.comment_num);
        dest.writeString(this.click_num);
        dest.writeString(this.publish_time);
        dest.writeString(this.column_num);
        dest.writeString(this.tuji_num);
        dest.writeString(this.special_column_url);
        dest.writeByte(this.isLastItem ? (byte) 1 : (byte) 0);
        dest.writeInt(this.list_num);
        dest.writeString(this.topic_column_id);
        dest.writeString(this.trsThirdId);
    }
}
