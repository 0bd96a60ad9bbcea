/*
 * Holds one tow vendor's company, contact, phone, email and logo fields as Strings, returned
 * unchanged and null until set; no format checks are made here.
 */
package com.milatro.beans;

import java.io.Serializable;

/**
 * One tow vendor with its contact details and logo.
 */
public class TowVendorBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String companyName;
	private String contactName;
	private String email;
	/**
	 * logo and logoPath are stored independently; setting one does not fill or clear the other.
	 */
	private String logo;
	private String logoPath;
	/**
	 * The phone is kept as text, so it keeps any leading zeros or signs it was given.
	 */
	private String phone;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
