/*
 * Holds the signed-in member's profile as plain bean fields. It is Serializable so it can be
 * stored and passed whole, and LiveHelper.getMember reads it back.
 */
package com.ralnevex.sbwh.domain;

import java.io.Serializable;

/**
 * The signed-in member, kept in ObjectCache under "Member".
 */
public class Member implements Serializable {

	/**
	 * Kept fixed so stored copies can still be read after compatible changes; changing it makes
	 * earlier serialized members fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The server's member id. LiveHelper sends it as uid and LiveCommentPresenter as
	 * comment.member; as an Integer it may be null.
	 */
	private Integer id;
	private String uuid;
	private String nickname;
	private String phone;
	private String photo;
	/**
	 * Gold and grade are kept as strings, not numbers.
	 */
	private String gold;
	private String grade;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}
}
