/*
 * Carries the title paperwork of one sold listing as text: the two document paths, the business
 * address fields, the sale date and the review fields, each a String held and returned as set, and
 * null until set.
 */
package com.milatro.beans;

import java.io.Serializable;

/**
 * Title-document state of one sold listing: the two document paths (local or http://) and the review status.
 */
public class TitleUploadBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private String bankLetterPath;
	private String business_name;
	private String city;
	private String licensePath;
	/**
	 * Nothing here links the denial text to either status field; setting one leaves the others as
	 * they were.
	 */
	private String reasonDenied;
	private String sale_date;
	private String state;
	/**
	 * status and titleStatus are separate values, and neither is ever derived from the other.
	 */
	private String status;
	private String titleStatus;
	private String zip;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBankLetterPath() {
		return bankLetterPath;
	}

	public void setBankLetterPath(String bankLetterPath) {
		this.bankLetterPath = bankLetterPath;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLicensePath() {
		return licensePath;
	}

	public void setLicensePath(String licensePath) {
		this.licensePath = licensePath;
	}

	public String getReasonDenied() {
		return reasonDenied;
	}

	public void setReasonDenied(String reasonDenied) {
		this.reasonDenied = reasonDenied;
	}

	public String getSale_date() {
		return sale_date;
	}

	public void setSale_date(String sale_date) {
		this.sale_date = sale_date;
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

	public String getTitleStatus() {
		return titleStatus;
	}

	public void setTitleStatus(String titleStatus) {
		this.titleStatus = titleStatus;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
