package com.milatro.beans;

import java.io.Serializable;

/**
 * One image of a listing: id is the slot index, imagePath plus filename locate the file, imagethumbPath its thumbnail.
 */
public class ImageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filename;
	private int id;
	private String imagePath;
	private String imagethumbPath;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagethumbPath() {
		return imagethumbPath;
	}

	public void setImagethumbPath(String imagethumbPath) {
		this.imagethumbPath = imagethumbPath;
	}
}
