/*
 * Stand-in for the app's backend, which can't be had: the auction and listing actions of the
 * replacement server (currentauctionscur, currentauctionsup, hotlistings, auctionlistings,
 * listingdetails, getcurrentbidandnewbidfromid, categorylist, search, towvendors).
 */
package replacement;

import static replacement.Views.o;
import static replacement.Views.put;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionActions {
	public static void register(Map<String, HttpFront.Action> m) {
		m.put("currentauctionscur", AuctionActions::currentAuctions);
		m.put("currentauctionsup", AuctionActions::upcomingAuctions);
		m.put("hotlistings", AuctionActions::hotListings);
		m.put("auctionlistings", AuctionActions::auctionListings);
		m.put("listingdetails", AuctionActions::listingDetails);
		m.put("getcurrentbidandnewbidfromid", AuctionActions::currentAndNextBid);
		m.put("categorylist", AuctionActions::categoryList);
		m.put("search", AuctionActions::search);
		m.put("towvendors", AuctionActions::towVendors);
	}

	private static int viewer(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		return u == null ? 0 : u.id;
	}

	private static JSONObject auctionRow(Store s, Request r, Store.Auction a) {
		int count = 0;
		for (Store.AuctionListing al : s.auctionListings.values())
			if (al.auctionId == a.id)
				count++;
		return o("id", String.valueOf(a.id), "title", a.title, "listingcnt", String.valueOf(count), "start", Store.date(a.start),
				"end", Store.date(a.end), "image", a.image, "imageFileName", a.image,
				"imagePath", a.image.length() > 0 ? r.images("auctions") : "", "message", a.message);
	}

	static JSONObject currentAuctions(Store s, Request r) {
		long now = s.now();
		List<Store.Auction> found = new ArrayList<Store.Auction>();
		for (Store.Auction a : s.auctions.values())
			if (a.start <= now && now < a.end)
				found.add(a);
		Collections.sort(found, new Comparator<Store.Auction>() {
			@Override
			public int compare(Store.Auction x, Store.Auction y) {
				return Long.compare(x.end, y.end);
			}
		});
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Auction a : r.page(found))
			rows.add(auctionRow(s, r, a));
		return o("auctions", o("auctionsack", true, "message", "", "currentauctions", Views.a(rows)));
	}

	/** Only upcomingauctions: the app runs the current-auction parser on this answer too. */
	static JSONObject upcomingAuctions(Store s, Request r) {
		long now = s.now();
		List<Store.Auction> found = new ArrayList<Store.Auction>();
		for (Store.Auction a : s.auctions.values())
			if (a.start > now)
				found.add(a);
		Collections.sort(found, new Comparator<Store.Auction>() {
			@Override
			public int compare(Store.Auction x, Store.Auction y) {
				return Long.compare(x.start, y.start);
			}
		});
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Auction a : r.page(found))
			rows.add(auctionRow(s, r, a));
		return o("auctions", o("auctionsack", true, "message", "", "upcomingauctions", Views.a(rows)));
	}

	private static List<Store.AuctionListing> byEnd(List<Store.AuctionListing> list) {
		Collections.sort(list, new Comparator<Store.AuctionListing>() {
			@Override
			public int compare(Store.AuctionListing x, Store.AuctionListing y) {
				return x.end != y.end ? Long.compare(x.end, y.end) : x.id - y.id;
			}
		});
		return list;
	}

	/** Hot-listed vehicles of the running auctions. */
	static JSONObject hotListings(Store s, Request r) {
		int viewer = viewer(s, r);
		List<Store.AuctionListing> found = new ArrayList<Store.AuctionListing>();
		for (Store.AuctionListing al : s.auctionListings.values())
			if (s.isLive(al) && s.listings.get(al.listingId).get("is_hotlist").equals("1"))
				found.add(al);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.AuctionListing al : r.page(byEnd(found))) {
			Store.Listing l = s.listings.get(al.listingId);
			rows.add(o("id", String.valueOf(al.id), "auction_id", String.valueOf(al.auctionId), "listing_id", String.valueOf(l.id),
					"end", Store.date(al.end), "title", l.title(), "trim_level", l.get("trim_level"),
					"year_manufactured", l.get("year_manufactured"), "make", l.get("make"), "model", l.get("model"),
					"start_price", Store.money(al.startPrice), "city", l.get("city"), "state", l.get("state"),
					"address", l.get("address"), "zip", l.get("zip"), "buynow_price", Views.buynow(al),
					"imageDetails", Views.imageDetails(r, l), "currentBid", Store.money(s.currentBid(al)),
					"totalBids", String.valueOf(al.bids.size()), "timeLeft", s.timeLeft(al),
					"watching", al.watchers.contains(viewer) ? "true" : "false"));
		}
		return o("hotlistingsack", true, "message", "", "hotListings", Views.a(rows));
	}

	static JSONObject auctionListings(Store s, Request r) {
		Store.Auction a = s.auctions.get(Store.id(r.p("auction_id")));
		if (a == null)
			return o("auctionDetailsAck", false, "message", "Auction not found", "auctionListings", new JSONArray());
		int viewer = viewer(s, r);
		List<Store.AuctionListing> found = new ArrayList<Store.AuctionListing>();
		for (Store.AuctionListing al : s.auctionListings.values())
			if (al.auctionId == a.id)
				found.add(al);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.AuctionListing al : r.page(byEnd(found)))
			rows.add(Views.watchRow(s, r, al, viewer));
		return o("auctionDetailsAck", true, "message", "", "auctionListings", Views.a(rows));
	}

	/** One listing with everything the detail, counter-offer, edit and relist screens read. */
	static JSONObject listingDetails(Store s, Request r) {
		Store.Listing l = s.listing(r.p("listing_id"));
		if (l == null)
			return o("listingDetailsAck", false, "message", "Listing not found");
		int viewer = viewer(s, r);
		if (r.has("notificationId"))
			s.markRead(r.p("notificationId"), viewer);
		Store.AuctionListing al = s.currentAl(l);
		Store.Auction a = al == null ? null : s.auctions.get(al.auctionId);
		JSONObject d = o("id", al == null ? "" : String.valueOf(al.id), "listingid", String.valueOf(l.id),
				"auction_id", al == null ? "" : String.valueOf(al.auctionId), "user_id", String.valueOf(l.sellerId),
				"auctiontitle", a == null ? "" : a.title);
		for (String key : Store.VEHICLE_FIELDS)
			put(d, key, l.get(key));
		put(d, "short_description", l.get("description"));
		put(d, "status", al == null ? "0" : String.valueOf(al.status));
		put(d, "end", al == null ? "" : Store.date(al.end));
		put(d, "watching", al != null && al.watchers.contains(viewer) ? "true" : "false");
		if (al == null) {
			put(d, "start_price", "0.00");
			put(d, "end_price", "0.00");
			put(d, "reserve_price", l.get("reserve_price").length() > 0 ? Store.money(Store.number(l.get("reserve_price"))) : "");
			put(d, "buynow_price", l.get("buynow_price").length() > 0 ? Store.money(Store.number(l.get("buynow_price"))) : "");
			put(d, "featured", l.get("is_hotlist"));
			put(d, "winning_user_id", "");
			put(d, "currentBid", "0.00");
			put(d, "newBid", "0.00");
			put(d, "totalBids", "0");
			put(d, "timeLeft", "");
			put(d, "bids", new JSONArray());
			put(d, "biddingHistory", new JSONArray());
		} else {
			put(d, "start_price", Store.money(al.startPrice));
			put(d, "end_price", Store.money(al.endPrice));
			put(d, "reserve_price", Store.money(al.reservePrice));
			put(d, "buynow_price", Views.buynow(al));
			put(d, "featured", al.featured);
			int leader = s.leaderId(al);
			put(d, "winning_user_id", Views.idText(leader));
			put(d, "currentBid", Store.money(s.currentBid(al)));
			put(d, "newBid", s.isLive(al) ? Store.money(s.nextBid(al)) : "0.00");
			put(d, "totalBids", String.valueOf(al.bids.size()));
			put(d, "timeLeft", s.timeLeft(al));
			put(d, "auctionDetails", o("id", String.valueOf(a.id), "state", "1", "create_date", Store.date(a.created),
					"start", Store.date(a.start), "end", Store.date(a.end), "cutoff", Store.date(a.end), "image", a.image));
			Store.Bid top = s.topBid(al);
			if (top != null) {
				Store.User bidder = s.users.get(top.userId);
				put(d, "CurrentTopBidder", bidder.get("member_id"));
				put(d, "lastBid", o("id", String.valueOf(top.id), "auction_listing_id", String.valueOf(al.id),
						"user_id", String.valueOf(top.userId), "bid_amount", Store.money(top.amount),
						"bid_time", Store.date(top.time), "bid_type", top.type));
			}
			if (leader > 0)
				put(d, "winningBiddersDetails", o("id", String.valueOf(leader), "username", s.users.get(leader).get("username")));
			JSONArray bids = new JSONArray();
			for (Store.Bid b : s.bidsByAmount(al))
				bids.put(o("bid_amount", Store.money(b.amount), "user_id", String.valueOf(b.userId),
						"bid_time", Store.date(b.time)));
			put(d, "bids", bids);
			put(d, "biddingHistory", bids);
		}
		Store.Bargain b = al == null ? null : al.bargain;
		put(d, "buyrofertoseller", b != null && b.buyerOffer > 0 ? Store.money(b.buyerOffer) : "");
		put(d, "sellerofertobuyr", b != null && b.sellerOffer > 0 ? Store.money(b.sellerOffer) : "");
		put(d, "buyergotoffer", b != null && b.sellerOffer > 0);
		put(d, "buyerstickbid", b != null && b.buyerOffer > 0 && !b.buyerStick);
		put(d, "sellerstickbid", b != null && b.sellerOffer > 0 && !b.sellerStick);
		put(d, "damage_disclosure", l.docs.containsKey("damageDisclosure") ? l.docs.get("damageDisclosure") : "");
		put(d, "lein1", l.docs.containsKey("lein1") ? l.docs.get("lein1") : "");
		put(d, "lein2", l.docs.containsKey("lein2") ? l.docs.get("lein2") : "");
		return o("listingDetailsAck", true, "message", "", "listingDetails", d, "imageDetails", Views.images(r, l),
				"documentsDetail", Views.documents(r, l));
	}

	/** The figures the detail screen polls: whole numbers, with the end and the server's clock for the countdown. */
	static JSONObject currentAndNextBid(Store s, Request r) {
		Store.AuctionListing al = s.auctionListing(r.p("auction_listing_id"));
		if (al == null)
			return o("crnetbidAck", false, "message", "Auction listing not found");
		Store.Bid top = s.topBid(al);
		return o("crnetbidAck", true, "message", "", "currentBid", Store.whole(s.currentBid(al)),
				"newBid", s.isLive(al) ? Store.whole(s.nextBid(al)) : "0",
				"topbidder", top == null ? "" : s.users.get(top.userId).get("member_id"), "end", Store.date(al.end),
				"now", Store.date(s.now()));
	}

	static JSONObject categoryList(Store s, Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Category c : s.categories.values()) {
			int count = 0;
			for (Store.AuctionListing al : s.auctionListings.values())
				if (s.isLive(al) && s.listings.get(al.listingId).get("category_id").equals(String.valueOf(c.id)))
					count++;
			rows.add(o("id", String.valueOf(c.id), "name", c.name, "title", c.name, "cnt", String.valueOf(count), "state", "1",
					"image", c.image, "catOrder", String.valueOf(c.order), "imagePath", r.images("category") + c.image));
		}
		return o("cateogryListAck", true, "message", "", "categoryList", Views.a(rows));
	}

	/** Vehicles open for bidding (running or scheduled) matching every word of the keyword and any chosen category. */
	static JSONObject search(Store s, Request r) {
		String keyword = r.p("keyword").trim().toLowerCase(Locale.US);
		Set<String> categories = new HashSet<String>();
		for (String id : r.p("categoryId").split("[,; ]+"))
			if (id.trim().length() > 0)
				categories.add(id.trim());
		if (keyword.length() == 0 && categories.isEmpty())
			return o("searchResultListAck", false, "message", "Please enter a keyword or choose a category",
					"searchResultList", new JSONArray());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Listing l : s.listings.values()) {
			Store.AuctionListing al = s.currentAl(l);
			if (!l.approval.equals("active") || al == null || (al.status != Store.LIVE && al.status != Store.SCHEDULED))
				continue;
			if (!categories.isEmpty() && !categories.contains(l.get("category_id")))
				continue;
			String text = (l.title() + " " + l.get("trim_level") + " " + l.get("vin") + " " + l.get("stock") + " "
					+ l.get("body_style")).toLowerCase(Locale.US);
			boolean all = true;
			for (String word : keyword.split("\\s+"))
				all &= text.contains(word);
			if (all)
				rows.add(o("listid", String.valueOf(l.id), "vin", l.get("vin"), "title", l.title(),
						"status", String.valueOf(al.status), "city", l.get("city"), "state", l.get("state"),
						"imageDetails", Views.imageDetails(r, l)));
		}
		return o("searchResultListAck", true, "message", rows.isEmpty() ? "No vehicles found" : "",
				"searchResultList", Views.a(rows));
	}

	static JSONObject towVendors(Store s, Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.TowVendor t : s.towVendors)
			rows.add(o("company_name", t.companyName, "contact_name", t.contactName, "phone", t.phone, "email", t.email,
					"logo", t.logo, "logoPath", r.images("tow")));
		return o("TowVendorsAck", true, "message", "", "TowVendorsDetails", Views.a(rows));
	}
}
