/*
 * Carries one row of a seller's listing as text: stock number, vehicle title, year, make and
 * model, final bid and offer prices, and assignment and winner details. All twelve properties are
 * Strings that are read and written only through plain getters and setters. No validation is done,
 * so empty, null or non-numeric values pass through unchanged.
 */
package com.milatro.beans;

import java.io.Serializable;

public class SellerReserveListBean implements Serializable {

	/**
	 * Explicit so serialized forms stay compatible when fields change; default serialization
	 * covers every field, since all of them are Strings.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String user_id;
	private String stock_no;
	private String title;
	private String year_manufactured;
	private String make;
	private String model;
	/**
	 * Both final prices are text kept side by side; neither is derived from or checked against the
	 * other.
	 */
	private String final_bid_price;
	private String final_offer_price;
	/**
	 * Three properties declared together; winner is free text and no method links it to user_id or
	 * id.
	 */
	private String assignName, assignPhone, winner;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getStock_no() {
		return stock_no;
	}

	public void setStock_no(String stock_no) {
		this.stock_no = stock_no;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getFinal_bid_price() {
		return final_bid_price;
	}

	public void setFinal_bid_price(String final_bid_price) {
		this.final_bid_price = final_bid_price;
	}

	public String getFinal_offer_price() {
		return final_offer_price;
	}

	public void setFinal_offer_price(String final_offer_price) {
		this.final_offer_price = final_offer_price;
	}

	public String getAssignName() {
		return assignName;
	}

	public void setAssignName(String assignName) {
		this.assignName = assignName;
	}

	public String getAssignPhone() {
		return assignPhone;
	}

	public void setAssignPhone(String assignPhone) {
		this.assignPhone = assignPhone;
	}

	public String getWinner() {
		return winner;
	}

	public void setWinner(String winner) {
		this.winner = winner;
	}

}
