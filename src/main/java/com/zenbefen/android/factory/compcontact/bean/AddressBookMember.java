/*
 * Holds one contact-list entry: a name and phone number, plus an optional head image URL, app
 * nickname and member id. Two integer codes record whether the person has been added and opened,
 * and how the follow relation stands. It is a plain mutable bean with no checks on any field, and
 * its text form includes every field except memberId.
 */
package com.zenbefen.android.factory.compcontact.bean;

public class AddressBookMember {
    private String memberName;//成员姓名
    private String phoneNumber;//电话号码
    private String headImageURL;
    /**
     * Starts at 0, the "to be added" code. The setter accepts any int, so codes outside 0 to 2 are
     * stored unchanged.
     */
    private int memberType = 0;//0 待添加；1 已添加但未开通；2 已添加且已开通；
    /**
     * Starts at 0, the "following" code. Like memberType, it takes any int through its setter
     * without a range check.
     */
    private int memberStatues = 0;//0 关注；1取消关注；2互相关注
    private String appNickname;//app昵称

    private String memberId;

    /**
     * Leaves every string field null and both codes at 0.
     */
    public AddressBookMember() {
    }

    /**
     * Sets only the name and phone, so the image URL, nickname and id stay null until their
     * setters run.
     */
    public AddressBookMember(String memberName, String phoneNumber) {
        this.memberName = memberName;
        this.phoneNumber = phoneNumber;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getHeadImageURL() {
        return headImageURL;
    }

    public void setHeadImageURL(String headImageURL) {
        this.headImageURL = headImageURL;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getMemberStatues() {
        return memberStatues;
    }

    public void setMemberStatues(int memberStatues) {
        this.memberStatues = memberStatues;
    }

    public String getAppNickname() {
        return appNickname;
    }

    public void setAppNickname(String appNickname) {
        this.appNickname = appNickname;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * memberId is left out of the output. Null strings appear as 'null' inside the quotes, for
     * example memberName='null'.
     */
    @Override
    public String toString() {
        return "AddressBookMember{" +
                "memberName='" + memberName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", headImageURL='" + headImageURL + '\'' +
                ", memberType=" + memberType +
                ", memberStatues=" + memberStatues +
                ", appNickname='" + appNickname + '\'' +
                '}';
    }
}
