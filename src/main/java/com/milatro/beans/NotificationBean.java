/*
 * Keeps one notification's values as text, plus a selected flag that starts false and changes only
 * through setSelected.
 */
package com.milatro.beans;

import java.io.Serializable;

/**
 * One notification; selected marks it for a bulk delete or mark-as-read.
 */
public class NotificationBean implements Serializable {

	/**
	 * Fixed at 1 so notifications serialized before a compatible change, such as an added field,
	 * still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as the text it was set to; nothing here parses or formats the date.
	 */
	private String added_date;
	private String description;
	private String id;
	private String link;
	private String list_user_id;
	/**
	 * A String, not a boolean; its text is stored as given and left for callers to interpret.
	 */
	private String readflag;
	private boolean selected;
	private String text;
	private String type;

	public String getAdded_date() {
		return added_date;
	}

	public void setAdded_date(String added_date) {
		this.added_date = added_date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getList_user_id() {
		return list_user_id;
	}

	public void setList_user_id(String list_user_id) {
		this.list_user_id = list_user_id;
	}

	public String getReadflag() {
		return readflag;
	}

	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
