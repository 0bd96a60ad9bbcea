package com.milatro.beans;

import java.io.Serializable;

/**
 * One bid on a listing: the bidder and the amount, as text.
 */
public class BidsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bid_amount;
	private String user_id;

	public String getBid_amount() {
		return bid_amount;
	}

	public void setBid_amount(String bid_amount) {
		this.bid_amount = bid_amount;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
