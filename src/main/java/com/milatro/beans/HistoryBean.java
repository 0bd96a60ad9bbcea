/*
 * Carries one history row as String fields set one at a time, with a getter and a setter for each;
 * amounts, counts, dates and the remaining time stay text exactly as supplied, so any comparison
 * or arithmetic needs the caller to parse them first.
 */
package com.milatro.beans;

import java.io.Serializable;

/**
 * One row of the buyer's auction history. The current bid accessors are spelt getCurrentbid/setCurrentbid.
 */
public class HistoryBean implements Serializable {

	/**
	 * Fixed at 1 so that rows serialized before a compatible change, such as adding a field, still
	 * deserialize instead of failing on a class-derived id.
	 */
	private static final long serialVersionUID = 1L;

	private String buynow_price;
	private String city;
	/**
	 * Read and written only through getCurrentbid and setCurrentbid, with a lower-case b, so a
	 * call to getCurrentBid will not compile.
	 */
	private String currentbid;
	private String id;
	private String imageFileName;
	private String imagePath;
	/**
	 * Held apart from currentbid; no setter copies one value into another, so lastBidBid_amount,
	 * lastBidId and currentbid must each be set on their own.
	 */
	private String lastBidBid_amount;
	private String lastBidId;
	/**
	 * Three ids are held here, id, listingId and listingDetailsId, each with its own setter; none
	 * is derived from another.
	 */
	private String listingDetailsEnd;
	private String listingDetailsEnd_price;
	private String listingDetailsId;
	private String listingId;
	private String make;
	private String model;
	private String status;
	/**
	 * Stored as given, not computed from listingDetailsEnd, so it keeps the value last passed to
	 * setTimeLeft.
	 */
	private String timeLeft;
	private String title;
	private String totalBids;
	private String user_id;
	private String vin;
	/**
	 * Like every field here it stays null until its setter runs, so any getter can return null for
	 * a value that was never filled in.
	 */
	private String year_manufactured;

	public String getBuynow_price() {
		return buynow_price;
	}

	public void setBuynow_price(String buynow_price) {
		this.buynow_price = buynow_price;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCurrentbid() {
		return currentbid;
	}

	public void setCurrentbid(String currentbid) {
		this.currentbid = currentbid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getLastBidBid_amount() {
		return lastBidBid_amount;
	}

	public void setLastBidBid_amount(String lastBidBid_amount) {
		this.lastBidBid_amount = lastBidBid_amount;
	}

	public String getLastBidId() {
		return lastBidId;
	}

	public void setLastBidId(String lastBidId) {
		this.lastBidId = lastBidId;
	}

	public String getListingDetailsEnd() {
		return listingDetailsEnd;
	}

	public void setListingDetailsEnd(String listingDetailsEnd) {
		this.listingDetailsEnd = listingDetailsEnd;
	}

	public String getListingDetailsEnd_price() {
		return listingDetailsEnd_price;
	}

	public void setListingDetailsEnd_price(String listingDetailsEnd_price) {
		this.listingDetailsEnd_price = listingDetailsEnd_price;
	}

	public String getListingDetailsId() {
		return listingDetailsId;
	}

	public void setListingDetailsId(String listingDetailsId) {
		this.listingDetailsId = listingDetailsId;
	}

	public String getListingId() {
		return listingId;
	}

	public void setListingId(String listingId) {
		this.listingId = listingId;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTimeLeft() {
		return timeLeft;
	}

	public void setTimeLeft(String timeLeft) {
		this.timeLeft = timeLeft;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotalBids() {
		return totalBids;
	}

	public void setTotalBids(String totalBids) {
		this.totalBids = totalBids;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getYear_manufactured() {
		return year_manufactured;
	}

	public void setYear_manufactured(String year_manufactured) {
		this.year_manufactured = year_manufactured;
	}
}
