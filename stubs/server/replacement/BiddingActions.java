/*
 * Stand-in for the app's backend, which can't be had: the bidding and watch actions of the
 * replacement server (bidnow, buynow, watch, watchlistcurrent, watchlistending, currentbid,
 * auctionhistory).
 */
package replacement;

import static replacement.Views.o;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BiddingActions {
	/** A bid this close to the end pushes the end back this far, so nobody wins by a last-second bid. */
	static final long EXTENSION = 2 * 60 * 1000L;

	public static void register(Map<String, HttpFront.Action> m) {
		m.put("bidnow", BiddingActions::bidNow);
		m.put("buynow", BiddingActions::buyNow);
		m.put("watch", BiddingActions::watch);
		m.put("watchlistcurrent", BiddingActions::watchListCurrent);
		m.put("watchlistending", BiddingActions::watchListEnded);
		m.put("currentbid", BiddingActions::currentBids);
		m.put("auctionhistory", BiddingActions::auctionHistory);
	}

	/** The auction listing a bid or purchase is for: the listing's latest one; the sent auction-listing id when no listing is named. */
	private static Store.AuctionListing target(Store s, Request r) {
		Store.Listing l = s.listing(r.p("listing_id"));
		if (l != null)
			return s.currentAl(l);
		return s.auctionListing(r.p("auctionListingId"));
	}

	static JSONObject bidNow(Store s, Request r) {
		Store.User u = s.user(r.p("buyerId"));
		if (u == null)
			return o("bidNowAck", false, "message", "Please log in to place a bid");
		Store.AuctionListing al = target(s, r);
		if (al == null)
			return o("bidNowAck", false, "message", "Listing not found");
		Store.Listing l = s.listings.get(al.listingId);
		if (al.status == Store.SCHEDULED)
			return o("bidNowAck", false, "message", "Bidding has not started for this auction yet");
		if (!s.isLive(al))
			return o("bidNowAck", false, "message", "Bidding has ended for this listing");
		if (l.sellerId == u.id)
			return o("bidNowAck", false, "message", "You cannot bid on your own listing");
		double amount = Store.number(r.p("bidamount"));
		if (amount <= 0)
			return o("bidNowAck", false, "message", "Please enter a valid bid amount");
		double minimum = s.nextBid(al);
		if (amount < minimum)
			return o("bidNowAck", false, "message", "Your bid must be at least $" + Store.whole(minimum));
		Store.Bid before = s.topBid(al);
		Store.Bid bid = new Store.Bid();
		bid.id = s.nextBidId++;
		bid.auctionListingId = al.id;
		bid.userId = u.id;
		bid.amount = amount;
		bid.time = s.now();
		al.bids.add(bid);
		if (al.end - bid.time < EXTENSION)
			al.end = bid.time + EXTENSION;
		if (before != null && before.userId != u.id)
			s.notify(before.userId, "Listing", l.id, "You have been outbid on " + l.title(),
					"<p>The new high bid on the " + l.title() + " is $" + Store.money(amount) + ".</p>");
		s.notify(l.sellerId, "Listing", l.id, "New bid on " + l.title(),
				"<p>Your " + l.title() + " has a new high bid of $" + Store.money(amount) + ".</p>");
		String status = "Your bid of $" + Store.money(amount) + " was placed. You are the high bidder.";
		return o("bidNowAck", true, "message", status, "biddingDetails", o("status", status,
				"bid_amount", Store.money(amount), "auction_listing_id", String.valueOf(al.id), "end", Store.date(al.end)));
	}

	static JSONObject buyNow(Store s, Request r) {
		Store.User u = s.user(r.p("buyerId"));
		if (u == null)
			return o("bidNowAck", false, "message", "Please log in to buy this vehicle");
		Store.AuctionListing al = target(s, r);
		if (al == null)
			return o("bidNowAck", false, "message", "Listing not found");
		Store.Listing l = s.listings.get(al.listingId);
		if (al.status == Store.SCHEDULED)
			return o("bidNowAck", false, "message", "Buy now opens when this auction starts");
		if (!s.isLive(al))
			return o("bidNowAck", false, "message", "This vehicle is no longer for sale");
		if (l.sellerId == u.id)
			return o("bidNowAck", false, "message", "You cannot buy your own listing");
		if (al.buynowPrice <= 0)
			return o("bidNowAck", false, "message", "This vehicle has no buy now price");
		if (s.currentBid(al) >= al.buynowPrice)
			return o("bidNowAck", false, "message", "Buy now is closed: the bidding has reached the buy now price");
		Store.Bid bid = new Store.Bid();
		bid.id = s.nextBidId++;
		bid.auctionListingId = al.id;
		bid.userId = u.id;
		bid.amount = al.buynowPrice;
		bid.time = s.now();
		bid.type = "buynow";
		al.bids.add(bid);
		al.end = bid.time;
		s.sell(al, u.id, al.buynowPrice);
		return o("bidNowAck", true, "message", "Congratulations! You bought the " + l.title() + " for $"
				+ Store.money(al.buynowPrice) + ". Please pay from the Pay Now screen.");
	}

	/** The app tells the new state from the words "Start" and "Stopped" in the message. */
	static JSONObject watch(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		if (u == null)
			return o("message", "Please log in to use the watch list");
		Store.AuctionListing al = s.auctionListing(r.p("alid"));
		if (al == null)
			return o("message", "Listing not found");
		String title = s.listings.get(al.listingId).title();
		if (r.p("flag").equals("start")) {
			al.watchers.add(u.id);
			return o("message", "Started watching the " + title);
		}
		if (r.p("flag").equals("stop")) {
			al.watchers.remove(u.id);
			return o("message", "Stopped watching the " + title);
		}
		return o("message", "Unknown watch request");
	}

	private static List<Store.AuctionListing> watched(Store s, int userId, boolean open) {
		List<Store.AuctionListing> out = new ArrayList<Store.AuctionListing>();
		for (Store.AuctionListing al : s.auctionListings.values()) {
			boolean isOpen = al.status == Store.LIVE || al.status == Store.SCHEDULED;
			if (al.watchers.contains(userId) && isOpen == open)
				out.add(al);
		}
		return sorted(out, open);
	}

	private static List<Store.AuctionListing> sorted(List<Store.AuctionListing> list, final boolean soonestFirst) {
		Collections.sort(list, new Comparator<Store.AuctionListing>() {
			@Override
			public int compare(Store.AuctionListing x, Store.AuctionListing y) {
				int c = Long.compare(x.end, y.end);
				return c != 0 ? (soonestFirst ? c : -c) : x.id - y.id;
			}
		});
		return list;
	}

	static JSONObject watchListCurrent(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		if (u == null)
			return o("watchlistack", false, "message", "User not found");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.AuctionListing al : r.page(watched(s, u.id, true)))
			rows.add(Views.watchRow(s, r, al, u.id));
		return o("watchlistack", true, "message", "", "watchList", o("currentlistings", Views.a(rows)));
	}

	/** Only endedlistings: the app reads currentlistings first whenever it is present. */
	static JSONObject watchListEnded(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		if (u == null)
			return o("watchlistack", false, "message", "User not found");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.AuctionListing al : r.page(watched(s, u.id, false)))
			rows.add(Views.watchRow(s, r, al, u.id));
		return o("watchlistack", true, "message", "", "watchList", o("endedlistings", Views.a(rows)));
	}

	private static List<Store.AuctionListing> bidOn(Store s, int userId, boolean open) {
		List<Store.AuctionListing> out = new ArrayList<Store.AuctionListing>();
		for (Store.AuctionListing al : s.auctionListings.values()) {
			boolean isOpen = al.status == Store.LIVE || al.status == Store.SCHEDULED;
			if (s.lastBidOf(al, userId) != null && isOpen == open)
				out.add(al);
		}
		return sorted(out, open);
	}

	private static JSONObject historyRow(Store s, Request r, Store.AuctionListing al, int userId, boolean current) {
		Store.Listing l = s.listings.get(al.listingId);
		Store.Bid mine = s.lastBidOf(al, userId);
		JSONObject row = o("id", String.valueOf(current ? al.id : l.id), "user_id", String.valueOf(l.sellerId),
				"title", l.title(), "year_manufactured", l.get("year_manufactured"), "make", l.get("make"),
				"model", l.get("model"), "vin", l.get("vin"), "status", String.valueOf(al.status),
				"buynow_price", Views.buynow(al), current ? "currentBid" : "currentbid", Store.money(s.currentBid(al)),
				"city", l.get("city"), "imageDetails", Views.imageDetails(r, l),
				"listingDetails", o("id", String.valueOf(l.id), "end_price", Store.money(al.endPrice), "end", Store.date(al.end)),
				"lastBid", o("id", String.valueOf(mine.id), "bid_amount", Store.money(mine.amount)),
				"totalBids", String.valueOf(al.bids.size()), "watchers", String.valueOf(al.watchers.size()),
				"timeLeft", s.timeLeft(al));
		if (current)
			Views.put(row, "listing_id", String.valueOf(l.id));
		return row;
	}

	/** "Your bid on": running auction listings the user has bid on. */
	static JSONObject currentBids(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		if (u == null)
			return o("currentBiddingListAck", false, "message", "User not found");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.AuctionListing al : r.page(bidOn(s, u.id, true)))
			rows.add(historyRow(s, r, al, u.id, true));
		return o("currentBiddingListAck", true, "message", "", "currentBiddingList", Views.a(rows));
	}

	/** "I bid on": closed auction listings the user bid on; the row id is the listing id here. */
	static JSONObject auctionHistory(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		if (u == null)
			return o("auctionHistoryAck", false, "message", "User not found");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.AuctionListing al : r.page(bidOn(s, u.id, false)))
			rows.add(historyRow(s, r, al, u.id, false));
		return o("auctionHistoryAck", true, "message", "", "auctionHistory", Views.a(rows));
	}
}
