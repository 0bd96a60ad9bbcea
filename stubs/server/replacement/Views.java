/*
 * Stand-in for the app's backend, which can't be had: JSON rows that several actions of the
 * replacement server share, with the key names the app's JsonHelper reads.
 */
package replacement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Views {
	/** A JSON object from name/value pairs. */
	public static JSONObject o(Object... pairs) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i + 1 < pairs.length; i += 2)
				o.put((String) pairs[i], pairs[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	public static JSONObject put(JSONObject o, String name, Object value) {
		try {
			return o.put(name, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A JSON array of rows. */
	public static JSONArray a(Iterable<JSONObject> rows) {
		JSONArray a = new JSONArray();
		for (JSONObject row : rows)
			a.put(row);
		return a;
	}

	public static String idText(int id) {
		return id > 0 ? String.valueOf(id) : "";
	}

	/** The listing's first picture as list rows carry it: {imageFileName, imagePath, imagethumbPath}. */
	public static JSONObject imageDetails(Request r, Store.Listing l) {
		for (String file : l.images.values())
			return o("imageFileName", file, "imagePath", r.images("listings/" + l.id),
					"imagethumbPath", r.images("listings/" + l.id + "/thumb"));
		return o("imageFileName", "", "imagePath", "", "imagethumbPath", "");
	}

	/** Every picture of the listing, as listingdetails carries them. */
	public static JSONArray images(Request r, Store.Listing l) {
		JSONArray a = new JSONArray();
		for (String file : l.images.values())
			a.put(o("imageFileName", file, "imagePath", r.images("listings/" + l.id),
					"imagethumbPath", r.images("listings/" + l.id + "/thumb"), "message", "Image found"));
		if (a.length() == 0)
			a.put(o("imageFileName", "", "imagePath", "", "imagethumbPath", "", "message", "No Image Found"));
		return a;
	}

	/** The front and back of the title; the lien and damage documents go in their own listingdetails fields. */
	public static JSONArray documents(Request r, Store.Listing l) {
		JSONArray a = new JSONArray();
		for (String slot : new String[] {"frontTitle", "backTitle"})
			if (l.docs.containsKey(slot))
				a.put(o("documentFileName", l.docs.get(slot), "documentPath", r.images("listing_docs/" + l.id),
						"message", "Documents found successfully!"));
		if (a.length() == 0)
			a.put(o("documentFileName", "", "documentPath", "", "message", "No Documents Found"));
		return a;
	}

	public static String buynow(Store.AuctionListing al) {
		return al.buynowPrice > 0 ? Store.money(al.buynowPrice) : "";
	}

	/** An auction-listing row as the auction and watch lists carry it (api-contract 2.2, 2.4). */
	public static JSONObject watchRow(Store s, Request r, Store.AuctionListing al, int viewerId) {
		Store.Listing l = s.listings.get(al.listingId);
		Store.Auction a = s.auctions.get(al.auctionId);
		return o("id", String.valueOf(al.id), "auction_id", String.valueOf(al.auctionId), "listing_id", String.valueOf(l.id),
				"winning_user_id", idText(s.leaderId(al)), "end", Store.date(al.end), "start_price", Store.money(al.startPrice),
				"end_price", Store.money(al.endPrice), "reserve_price", Store.money(al.reservePrice), "buynow_price", buynow(al),
				"featured", al.featured, "listid", String.valueOf(l.id), "vin", l.get("vin"), "title", l.title(),
				"user_id", String.valueOf(l.sellerId), "year_manufactured", l.get("year_manufactured"), "make", l.get("make"),
				"model", l.get("model"), "trim_level", l.get("trim_level"), "status", String.valueOf(al.status),
				"odometer_reading", l.get("mileage"), "city", l.get("city"), "title_state", l.get("title_state"),
				"auction_end", a == null ? "" : Store.date(a.end), "currentBid", Store.money(s.currentBid(al)),
				"totalBids", String.valueOf(al.bids.size()), "timeLeft", s.timeLeft(al), "imageDetails", imageDetails(r, l),
				"watching", al.watchers.contains(viewerId) ? "true" : "false");
	}

	/** A seller's listing row for the pending, active and denied lists. */
	public static JSONObject myVehicleRow(Store s, Request r, Store.Listing l) {
		Store.AuctionListing al = s.currentAl(l);
		return o("listId", String.valueOf(l.id), "title", l.title(), "vin", l.get("vin"), "make", l.get("make"),
				"model", l.get("model"), "year_manufactured", l.get("year_manufactured"),
				"status", al == null ? "0" : String.valueOf(al.status), "imageDetails", imageDetails(r, l),
				"date_added", Store.date(l.dateAdded), "reason", l.reason);
	}
}
