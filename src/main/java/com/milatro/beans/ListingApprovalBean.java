package com.milatro.beans;

/**
 * One listing awaiting the seller's approval after its auction; it carries exactly the values of a
 * reserve-list row.
 */
public class ListingApprovalBean extends SellerReserveListBean {

	private static final long serialVersionUID = 1L;
}
