/*
 * Holds one vehicle's values as text, each null until set, with one getter and one setter per
 * field and no validation.
 */
package com.milatro.beans;

import java.io.Serializable;

/**
 * One of the seller's vehicles. The file name getter is spelt getIamgeFileName.
 */
public class SellerMyVehicleListBean implements Serializable {

	/**
	 * Fixed at 1 so vehicles serialized before a compatible change, such as an added field, still
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * dateAdded and yearManufactured are Strings, so sorting by them compares text, not dates or
	 * numbers.
	 */
	private String dateAdded;
	private String id;
	private String imageFileName;
	private String imagePath;
	private String make;
	private String model;
	/**
	 * An independent text field; nothing here ties it to any particular status value.
	 */
	private String reason;
	private String status;
	private String title;
	private String vin;
	private String yearManufactured;

	public String getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Reads the same imageFileName field that setImageFileName writes, so the two form a pair even
	 * though their names differ.
	 */
	public String getIamgeFileName() {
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

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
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

	public String getYearManufactured() {
		return yearManufactured;
	}

	public void setYearManufactured(String yearManufactured) {
		this.yearManufactured = yearManufactured;
	}
}
