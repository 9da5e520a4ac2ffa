/*
 * Extends ItemBaseBean with column, teacher, timestamp and list-position fields, and is Parcelable
 * so an instance can be passed between Android components. writeToParcel flattens a fixed sequence
 * of inherited fields and this class's own fields. CREATOR rebuilds an instance by reading that
 * sequence back. The two sequences must stay aligned field by field, because a Parcel holds values
 * by position with no names.
 */
package com.zenbefen.android.factory.bean;

import com.zenbefen.android.hogewasutv.bean.ItemBaseBean;
import android.os.Parcel;
import android.os.Parcelable;

public class TheatreContent extends ItemBaseBean implements Parcelable {

    private String create_time_stamp;
    private String publish_time_stamp;
    private String teacher_pic;
    private String teacher_name;
    private String teacher_id;
    private String columnId;
    private String specialContentColumn;
    private String column_num;
    private String special_column_url;
    private boolean isLastItem;
    private int list_num;
    private String topic_column_id;

    public String getCreate_time_stamp() {
        return create_time_stamp;
    }

    public void setCreate_time_stamp(String create_time_stamp) {
        this.create_time_stamp = create_time_stamp;
    }

    public String getPublish_time_stamp() {
        return publish_time_stamp;
    }

    public void setPublish_time_stamp(String publish_time_stamp) {
        this.publish_time_stamp = publish_time_stamp;
    }

    public String getTeacher_pic() {
        return teacher_pic;
    }

    public void setTeacher_pic(String teacher_pic) {
        this.teacher_pic = teacher_pic;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getSpecialContentColumn() {
        return specialContentColumn;
    }

    public void setSpecialContentColumn(String specialContentColumn) {
        this.specialContentColumn = specialContentColumn;
    }

    public String getColumn_num() {
        return column_num;
    }

    public void setColumn_num(String column_num) {
        this.column_num = column_num;
    }

    public String getSpecial_column_url() {
        return special_column_url;
    }

    public void setSpecial_column_url(String special_column_url) {
        this.special_column_url = special_column_url;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    public int getList_num() {
        return list_num;
    }

    public void setList_num(int list_num) {
        this.list_num = list_num;
    }

    public String getTopic_column_id() {
        return topic_column_id;
    }

    public void setTopic_column_id(String topic_column_id) {
        this.topic_column_id = topic_column_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id, imgUrl, title, outlink, brief, module_id, child_datas, content_fromid, cssid,
        // comment_num, click_num, publish_time, tuji_num and trsThirdId are not declared here, so
        // they come from ItemBaseBean. Any field added to either side must go in at the same
        // position in createFromParcel.
        dest.writeString(this.id);
        dest.writeString(this.imgUrl);
        dest.writeString(this.title);
        dest.writeString(this.outlink);
        dest.writeString(this.brief);
        dest.writeString(this.module_id);
        dest.writeString(this.columnId);
        // Written as a generic list, so each element's type is stored with it; createFromParcel
        // reads it back with readArrayList at the same position.
        dest.writeList(this.child_datas);
        dest.writeString(this.content_fromid);
        dest.writeString(this.cssid);
        dest.writeString(this.comment_num);
        dest.writeString(this.click_num);
        dest.writeString(this.publish_time);
        dest.writeString(this.column_num);
        dest.writeString(this.tuji_num);
        dest.writeString(this.special_column_url);
        // The boolean is encoded as one byte, 1 for true and 0 for false, and read back as true
        // for any nonzero byte.
        dest.writeByte((byte) (this.isLastItem ? 1 : 0));
        dest.writeInt(this.list_num);
        dest.writeString(this.topic_column_id);
        dest.writeString(this.trsThirdId);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to unparcel TheatreContent instances,
     * so the name and the modifiers must stay as they are.
     */
    public static final Parcelable.Creator<TheatreContent> CREATOR = new Parcelable.Creator<TheatreContent>() {
        @Override
        public TheatreContent createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, then fills fields in exactly the order
            // writeToParcel wrote them. Reading one field out of order would shift every later
            // value into the wrong field, or fail where the next value has another type.
            TheatreContent info = new TheatreContent();
            info.id = source.readString();
            info.imgUrl = source.readString();
            info.title = source.readString();
            info.outlink = source.readString();
            info.brief = source.readString();
            info.module_id = source.readString();
            info.columnId = source.readString();
            info.child_datas = source.readArrayList(String.class.getClassLoader());
            info.content_fromid = source.readString();
            info.cssid = source.readString();
            info.comment_num = source.readString();
            info.click_num = source.readString();
            info.publish_time = source.readString();
            info.column_num = source.readString();
            info.tuji_num = source.readString();
            info.special_column_url = source.readString();
            info.isLastItem = source.readByte() != 0;
            info.list_num = source.readInt();
            info.topic_column_id = source.readString();
            info.trsThirdId = source.readString();
            return info;
        }

        @Override
        public TheatreContent[] newArray(int size) {
            // Returns an array of the requested size holding only nulls, as the Parcelable
            // contract expects.
            return new TheatreContent[size];
        }
    };
}
