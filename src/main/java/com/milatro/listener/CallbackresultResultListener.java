/*
 * Declares five abstract click callbacks that a subclass must supply; viewClick is overloaded,
 * taking either a listing and category id or only an auction id.
 */
package com.milatro.listener;

public abstract class CallbackresultResultListener {
	public abstract void watchListClick(String auctionID,boolean isWatch);
	public abstract void viewClick(String listId,String MainCateId);
	public abstract void BuyNowClick(String listId,String text,String MainCateId,String price);
	public abstract void viewClick(String auctionId);
	public abstract void counterBidClick(String bidAmount,boolean isReject);
}
