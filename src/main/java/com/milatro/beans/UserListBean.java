/*
 * Holds one user entry for a list: text ids and names plus a selected flag, each returned as set.
 */
package com.milatro.beans;

import java.io.Serializable;

/**
 * One dealer an admin can act for; selected marks the chosen one.
 */
public class UserListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String businessName;
	/**
	 * Kept as a String, not a boolean, so no true or false value is derived here; callers read the
	 * raw text.
	 */
	private String issellapprove;
	private String member_id;
	/**
	 * Starts false. Nothing in this class keeps only one entry selected, so clearing the previous
	 * choice is up to the code that sets it.
	 */
	private boolean selected;
	private String user_id;
	private String username;

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getIssellapprove() {
		return issellapprove;
	}

	public void setIssellapprove(String issellapprove) {
		this.issellapprove = issellapprove;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
