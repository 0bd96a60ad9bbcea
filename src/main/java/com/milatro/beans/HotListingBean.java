package com.milatro.beans;

/**
 * One hot-listing row: the same values as a watch-list row plus the vehicle's address, state and
 * zip.
 */
public class HotListingBean extends MyWatchListBean {

	private static final long serialVersionUID = 1L;

	private String address;
	private String state;
	private String zip;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
