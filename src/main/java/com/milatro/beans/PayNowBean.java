/*
 * Stores one purchase's amounts and identifiers as text with no arithmetic: totalamt is not
 * computed from dueamount and buyerfee, so it holds only what setTotalamt was given.
 */
package com.milatro.beans;

import java.io.Serializable;

/**
 * One unpaid purchase; selected marks it for payment.
 */
public class PayNowBean implements Serializable {

	/**
	 * Fixed at 1 so serialized purchases still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String buyerfee;
	private String dueamount;
	private String id;
	/**
	 * Starts false, so a newly built bean stays unmarked until setSelected(true) is called.
	 */
	private boolean selected;
	private String stock_no;
	private String title;
	private String totalamt;
	private String vin;

	public String getBuyerfee() {
		return buyerfee;
	}

	public void setBuyerfee(String buyerfee) {
		this.buyerfee = buyerfee;
	}

	public String getDueamount() {
		return dueamount;
	}

	public void setDueamount(String dueamount) {
		this.dueamount = dueamount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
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

	public String getTotalamt() {
		return totalamt;
	}

	public void setTotalamt(String totalamt) {
		this.totalamt = totalamt;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}
}
