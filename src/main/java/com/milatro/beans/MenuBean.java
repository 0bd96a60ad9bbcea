package com.milatro.beans;

import java.io.Serializable;

/**
 * One entry of the settings menu: its name and the drawable shown beside it.
 */
public class MenuBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String menuName;
	private int menuImageResourceId;

	public MenuBean(String menuName, int menuImageResourceId) {
		this.menuName = menuName;
		this.menuImageResourceId = menuImageResourceId;
	}

	public String getMenuName() {
		return menuName;
	}

	public int getMenuImageResourceId() {
		return menuImageResourceId;
	}
}
