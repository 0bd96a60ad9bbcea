/*
 * Holds one search result's values as Strings, each null until its setter runs, with no checks or
 * conversion.
 */
package com.milatro.beans;

import java.io.Serializable;

/**
 * One search result. The file name setter is spelt SetImageFileName.
 */
public class SearchBean implements Serializable {

	/**
	 * Fixed at 1 so results serialized before a compatible change, such as an added field, still
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String city;
	private String imageFileName;
	private String imagePath;
	/**
	 * The listing's id is held as listId here, a different name from the id fields of the other
	 * beans.
	 */
	private String listId;
	private String state;
	private String status;
	private String title;
	private String vin;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	/**
	 * With the capital S, a call to setImageFileName will not compile; callers must use this name
	 * as it stands.
	 */
	public void SetImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}
}
