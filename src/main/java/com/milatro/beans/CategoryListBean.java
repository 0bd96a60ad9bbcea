/*
 * Stores a category's values as text with no parsing, so cnt and catOrder keep whatever form they
 * were set to and any numeric use must parse them first.
 */
package com.milatro.beans;

import java.io.Serializable;

/**
 * One vehicle category. selected and curSelected are independent: the first marks a checked category, the second the one picked last.
 */
public class CategoryListBean implements Serializable {

	/**
	 * Fixed at 1 so that serialized categories still read back after compatible changes such as an
	 * added field, instead of Java computing a new id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String catOrder;
	private String cnt;
	/**
	 * Both flags start false on a new bean, and setSelected and setCurSelected each write only
	 * their own field, so setting one never clears the other.
	 */
	private boolean curSelected;
	private String id;
	private String image;
	private String imagePath;
	private String name;
	private boolean selected;
	private String state;
	private String title;

	public String getCatOrder() {
		return catOrder;
	}

	public void setCatOrder(String catOrder) {
		this.catOrder = catOrder;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public boolean isCurSelected() {
		return curSelected;
	}

	public void setCurSelected(boolean curSelected) {
		this.curSelected = curSelected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
