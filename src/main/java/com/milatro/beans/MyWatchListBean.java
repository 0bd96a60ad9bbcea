/*
 * Carries one watch-list row as plain text. The row holds auction and listing identifiers, vehicle
 * details, prices, timing, and display values such as image location, current bid, bid count and
 * time left. Every field is a String that is set and read through a matching getter and setter,
 * with no parsing, validation or derivation. Values therefore keep exactly the form the caller
 * supplied, and null stays null. No method reads another field, so callers fill each property
 * independently and in any order.
 */
package com.milatro.beans;

import java.io.Serializable;

public class MyWatchListBean implements Serializable {

	/**
	 * Fixed at 1 so Java serialization still accepts streams written by the class with a different
	 * field set; fields missing from such a stream deserialize as null.
	 */
	private static final long serialVersionUID = 1L;

	private String listid;
	private String id;
	private String auction_id;
	private String listing_id;
	private String winning_user_id;
	/**
	 * Separate from auction_end: neither setter touches the other, so a value written to one is
	 * never visible through the other.
	 */
	private String end;
	/**
	 * Prices are held as text, so comparing start_price with reserve_price or buynow_price as
	 * amounts needs parsing by the caller; a plain string comparison would put "900" after "1000"
	 * because '9' sorts after '1'.
	 */
	private String start_price;
	private String reserve_price;
	private String end_price;
	private String buynow_price;
	private String featured;
	private String vin;
	private String title;
	private String user_id;
	private String year_manufactured;
	private String make;
	private String model;
	private String trim_level;
	private String status;
	private String odometer_reading;
	private String city;

	/**
	 * Stored exactly as given; nothing here derives it from user_id or listid.
	 */
	private String watching;
	private String title_state;
	private String auction_end;

	/**
	 * Display values kept independent of the price and end fields: setting currentBid recomputes
	 * nothing, and timeLeft is not derived from end or auction_end.
	 */
	private String imageFileName, imagePath, currentBid, totalBids, timeLeft;

	public String getWatching() {
		return watching;
	}

	public void setWatching(String watching) {
		this.watching = watching;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuction_id() {
		return auction_id;
	}

	public void setAuction_id(String auction_id) {
		this.auction_id = auction_id;
	}

	public String getListing_id() {
		return listing_id;
	}

	public void setListing_id(String listing_id) {
		this.listing_id = listing_id;
	}

	public String getWinning_user_id() {
		return winning_user_id;
	}

	public void setWinning_user_id(String winning_user_id) {
		this.winning_user_id = winning_user_id;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getStart_price() {
		return start_price;
	}

	public void setStart_price(String start_price) {
		this.start_price = start_price;
	}

	public String getReserve_price() {
		return reserve_price;
	}

	public void setReserve_price(String reserve_price) {
		this.reserve_price = reserve_price;
	}

	public String getBuynow_price() {
		return buynow_price;
	}

	public void setBuynow_price(String buynow_price) {
		this.buynow_price = buynow_price;
	}

	public String getFeatured() {
		return featured;
	}

	public void setFeatured(String featured) {
		this.featured = featured;
	}

	public String getListid() {
		return listid;
	}

	public void setListid(String listid) {
		this.listid = listid;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getYear_manufactured() {
		return year_manufactured;
	}

	public void setYear_manufactured(String year_manufactured) {
		this.year_manufactured = year_manufactured;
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

	public String getTrim_level() {
		return trim_level;
	}

	public void setTrim_level(String trim_level) {
		this.trim_level = trim_level;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOdometer_reading() {
		return odometer_reading;
	}

	public void setOdometer_reading(String odometer_reading) {
		this.odometer_reading = odometer_reading;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTitle_state() {
		return title_state;
	}

	public void setTitle_state(String title_state) {
		this.title_state = title_state;
	}

	public String getAuction_end() {
		return auction_end;
	}

	public void setAuction_end(String auction_end) {
		this.auction_end = auction_end;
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

	public String getCurrentBid() {
		return currentBid;
	}

	public void setCurrentBid(String currentBid) {
		this.currentBid = currentBid;
	}

	public String getTotalBids() {
		return totalBids;
	}

	public void setTotalBids(String totalBids) {
		this.totalBids = totalBids;
	}

	public String getTimeLeft() {
		return timeLeft;
	}

	public void setTimeLeft(String timeLeft) {
		this.timeLeft = timeLeft;
	}

	/**
	 * Static, so JavaBeans introspection does not treat it as an instance property; it always
	 * returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * end_price sits apart from currentBid; nothing in this class copies one into the other.
	 */
	public String getEnd_price()
	{
		return end_price;
	}

	public void setEnd_price(String end_price)
	{
		this.end_price = end_price;
	}

}
