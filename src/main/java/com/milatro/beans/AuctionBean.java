/*
 * Holds one auction's values as plain text fields with a getter and a setter for each, and does no
 * parsing or checking: every String field starts null, pos starts 0, and each setter stores what
 * it is given, null included.
 */
package com.milatro.beans;

import java.io.Serializable;

/**
 * One auction as listed on the login and current-auction screens. Serializable because it is passed as an Intent extra.
 */
public class AuctionBean implements Serializable {

	/**
	 * Fixed at 1 so that objects serialized before a compatible change, such as adding a field,
	 * still deserialize; without it Java derives the id from the class shape and rejects the older
	 * bytes.
	 */
	private static final long serialVersionUID = 1L;

	private String end;
	private String id;
	private String image;
	private String imageFileName;
	private String imagePath;
	private String listingcnt;
	private String message;
	/**
	 * The only numeric field; unlike the others it cannot be null and reads 0 until setPos runs.
	 */
	private int pos;
	private String start;
	private String title;

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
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

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getListingcnt() {
		return listingcnt;
	}

	public void setListingcnt(String listingcnt) {
		this.listingcnt = listingcnt;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
