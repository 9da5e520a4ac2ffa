/*
 * Mutable pair of a name string and a code string, both null until set.
 */
package com.zenbefen.android.factory.bean;

public class UserCenter20SearchBean {
	private String Name;
	private String Code;
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
}
