/*
 * Holds one listing's details as plain text fields for display and transfer. Each field is a
 * String that stays null until its setter runs, and its getter returns it exactly as stored, with
 * no parsing, trimming or checks. Nothing here ties one field to another, so the dates and the bid
 * agree only as far as whoever fills the object keeps them in step.
 */
package com.milatro.beans;

import java.io.Serializable;

/**
 * One unsold listing of the seller.
 */
public class SellerUnreadListBean implements Serializable {

	/**
	 * Kept at 1 while fields change, so Java serialization still reads an older stream, leaving
	 * added fields null and skipping removed ones.
	 */
	private static final long serialVersionUID = 1L;

	private String address;
	private String auctionId;
	private String auctionListingId;
	private String auctionName;
	/**
	 * The bid is text, so parse it before comparing or adding; as Strings, "900" sorts after
	 * "1000".
	 */
	private String currentBid;
	/**
	 * The date fields hold text in whatever form they were set; Utils.getFormatedDate rewrites
	 * only a yyyy-MM-dd HH:mm:ss value and returns anything else unchanged.
	 */
	private String date_added;
	private String date_approved;
	private String date_sold;
	private String endDate;
	private String imageFileName;
	private String imagePath;
	private String listId;
	private String location;
	private String make;
	private String model;
	private String startDate;
	private String state;
	private String status;
	private String title;
	private String vin;
	private String year_manufactured;
	private String zip;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAuctionId() {
		return auctionId;
	}

	public void setAuctionId(String auctionId) {
		this.auctionId = auctionId;
	}

	public String getAuctionListingId() {
		return auctionListingId;
	}

	public void setAuctionListingId(String auctionListingId) {
		this.auctionListingId = auctionListingId;
	}

	public String getAuctionName() {
		return auctionName;
	}

	public void setAuctionName(String auctionName) {
		this.auctionName = auctionName;
	}

	public String getCurrentBid() {
		return currentBid;
	}

	public void setCurrentBid(String currentBid) {
		this.currentBid = currentBid;
	}

	/**
	 * The underscore stays in the derived bean property, so getDate_added gives the property
	 * date_added; renaming the field or method changes that name for anything that finds
	 * properties by introspection.
	 */
	public String getDate_added() {
		return date_added;
	}

	public void setDate_added(String date_added) {
		this.date_added = date_added;
	}

	public String getDate_approved() {
		return date_approved;
	}

	public void setDate_approved(String date_approved) {
		this.date_approved = date_approved;
	}

	public String getDate_sold() {
		return date_sold;
	}

	public void setDate_sold(String date_sold) {
		this.date_sold = date_sold;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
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

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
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

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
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

	/**
	 * The year is a String too: "2015" parses with Integer.parseInt, but an empty value would
	 * throw.
	 */
	public String getYear_manufactured() {
		return year_manufactured;
	}

	public void setYear_manufactured(String year_manufactured) {
		this.year_manufactured = year_manufactured;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
