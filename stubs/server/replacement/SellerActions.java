/*
 * Stand-in for the app's backend, which can't be had: the seller side of the replacement server
 * (vindetails, getuserfees, addvehicle for new listings and relists, updatedeniedlisting,
 * pendingVehiclesList, activeVehiclesList, deniedVehiclesList, sellerreservelist, reservelisting).
 */
package replacement;

import static replacement.Views.o;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerActions {
	/** Form fields stored under the same name. */
	private static final String[] SAME_NAME = {"vin", "make", "model", "drive", "doors", "key_info", "body_style", "fuel_type",
			"ext_color", "int_color", "trim_level", "engine_size", "title_state", "transmission", "transmission_condition",
			"engine_cylinder", "run_drive_status", "engine_condition", "year_manufactured", "run_drive_condition",
			"buynow_price", "reserve_price", "numberOfDay", "location", "address", "city", "state", "zip", "addressDefault",
			"pickup_information", "pickup_contact_name", "pickup_contact_number", "pickup_days", "pickup_hours",
			"pickup_instruction", "checkEngineLight", "airbagLight", "is_hotlist", "is_backlot_added"};
	/** Form fields the listing details return under another name (api-contract 5.10). */
	private static final String[][] RENAMED = {{"titleStatus", "title_status"}, {"odometerStatus", "odometer_status"},
			{"odometer_reading", "mileage"}, {"short_description", "description"}};
	/** Model-year letters of VIN position 10, for 1980 to 2009; the same letters return from 2010. */
	private static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";

	public static void register(Map<String, HttpFront.Action> m) {
		m.put("vindetails", SellerActions::vinDetails);
		m.put("getuserfees", SellerActions::userFees);
		m.put("addvehicle", SellerActions::addVehicle);
		m.put("updatedeniedlisting", SellerActions::updateDenied);
		m.put("pendingVehiclesList", (s, r) -> myVehicles(s, r, "pendingVehiclesList", "pending"));
		m.put("activeVehiclesList", (s, r) -> myVehicles(s, r, "activeVehiclesList", "active"));
		m.put("deniedVehiclesList", (s, r) -> myVehicles(s, r, "deniedVehiclesList", "denied"));
		m.put("sellerreservelist", SellerActions::reserveList);
		m.put("reservelisting", SellerActions::unsoldList);
	}

	/** Model year, maker and the model's known trims, from the decoder table of the seed. */
	static JSONObject vinDetails(Store s, Request r) throws JSONException {
		String vin = r.p("vin").trim().toUpperCase(Locale.US);
		if (!vin.matches("[A-HJ-NPR-Z0-9]{17}"))
			return o("vinDetailsAck", false, "message", "A VIN has 17 letters and digits (no I, O or Q)", "vinDetails", new JSONObject());
		String make = s.vinDecoder.getJSONObject("makers").optString(vin.substring(0, 3));
		JSONObject model = null;
		JSONArray models = s.vinDecoder.getJSONArray("models");
		for (int i = 0; i < models.length() && model == null; i++) {
			JSONObject m = models.getJSONObject(i);
			if (vin.startsWith(m.getString("wmi")) && vin.substring(3).startsWith(m.getString("vds")))
				model = m;
		}
		int code = YEAR_CODES.indexOf(vin.charAt(9));
		if (make.length() == 0 || model == null || code < 0)
			return o("vinDetailsAck", false, "message", "This VIN could not be decoded", "vinDetails", new JSONObject());
		int year = 1980 + code;
		if (year + 30 <= Calendar.getInstance().get(Calendar.YEAR) + 1)
			year += 30;
		JSONObject d = o("name", year + " " + make + " " + model.getString("model"), "year", String.valueOf(year), "make", make,
				"model", model.getString("model"), "style", model.getJSONArray("style"), "fueltype", model.optString("fueltype"),
				"bodystyle", model.optString("bodystyle"), "title_state", "", "odometer_status", "", "ext_color", "", "int_color", "",
				"doors", model.optString("doors"), "title_status", "", "key_info", "", "run_drive_status", "",
				"run_drive_condition", "", "drive", model.optString("drive"), "transmission", model.optString("transmission"),
				"transmission_condition", "", "enginecylinder", model.optString("enginecylinder"),
				"enginesize", model.optString("enginesize"), "engine_condition", "", "odometer_reading", "", "description", "");
		return o("vinDetailsAck", true, "message", "VIN decoded", "vinDetails", d);
	}

	static JSONObject userFees(Store s, Request r) {
		return o("UserFeesAck", true, "message", "", "listFee", s.fees.get("listFee"),
				"ListFeewithoutReservePrice", s.fees.get("ListFeewithoutReservePrice"), "HotlistFee", s.fees.get("HotlistFee"),
				"RelistFee", s.fees.get("RelistFee"));
	}

	/** Why the user may not list vehicles, or null when they may (the licence check stays in force). */
	private static String mayNotSell(Store.User u) {
		if (u == null)
			return "Please log in to list a vehicle";
		if (!u.get("isDealerLicenseApprove").equals("1"))
			return "Your dealer licence has not been approved yet so you cannot list vehicles";
		if (!u.get("issellapprove").equals("1"))
			return "This account is not allowed to sell vehicles";
		return null;
	}

	/** Copies the add-vehicle form into the listing: fields, payment method, pictures and documents. */
	private static void applyForm(Store s, Request r, Store.Listing l) throws JSONException {
		for (String key : SAME_NAME)
			if (r.has(key))
				l.f.put(key, r.p(key));
		for (String[] pair : RENAMED)
			if (r.has(pair[0]))
				l.f.put(pair[1], r.p(pair[0]));
		if (r.p("category").length() > 0)
			l.f.put("category_id", r.p("category"));
		if (r.has("ACH"))
			l.f.put("payment_method", "ACH");
		else if (r.has("CREDIT"))
			l.f.put("payment_method", "CREDIT");
		Store.User seller = s.users.get(l.sellerId);
		if (l.get("addressDefault").equals("1"))
			for (String key : new String[] {"address", "city", "state", "zip"})
				l.f.put(key, seller.get(key));
		if (l.get("pickup_information").equals("1"))
			for (String key : new String[] {"pickup_contact_name", "pickup_contact_number", "pickup_days", "pickup_hours",
					"pickup_instruction"})
				l.f.put(key, seller.get(key));
		if (l.get("stock").length() == 0)
			l.f.put("stock", "S" + l.id);

		// Pictures come all together; without them (isImageAvail "false") the listing keeps its own.
		if (r.p("vehicleImages").trim().startsWith("[")) {
			JSONArray pictures = new JSONArray(r.p("vehicleImages"));
			Map<String, String> kept = new java.util.LinkedHashMap<String, String>();
			for (int i = 0; i < pictures.length(); i++) {
				JSONObject p = pictures.optJSONObject(i);
				String slot = p == null ? "" : Request.decode(p.optString("name"));
				if (java.util.Arrays.asList(Store.IMAGE_SLOTS).contains(slot)) {
					String file = s.putUpload("listings/" + l.id, slot, p.optString("image"));
					if (file != null)
						kept.put(slot, file);
				}
			}
			if (!kept.isEmpty()) {
				for (String slot : l.images.keySet())
					if (!kept.containsKey(slot))
						s.files.remove("listings/" + l.id + "/" + l.images.get(slot));
				l.images.clear();
				for (String slot : Store.IMAGE_SLOTS)
					if (kept.containsKey(slot))
						l.images.put(slot, kept.get(slot));
			}
		}
		for (String slot : Store.DOCUMENT_SLOTS) {
			String file = r.p(slot).length() > 0 ? s.putUpload("listing_docs/" + l.id, slot, r.p(slot)) : null;
			if (file != null)
				l.docs.put(slot, file);
		}
	}

	private static int listingFee(Store s, Store.Listing l) {
		int fee = Store.number(l.get("reserve_price")) > 0 ? Store.id(s.fees.get("listFee"))
				: Store.id(s.fees.get("ListFeewithoutReservePrice"));
		if (l.get("is_hotlist").equals("1"))
			fee += Store.id(s.fees.get("HotlistFee"));
		return fee;
	}

	/** New listing (waits for approval) or, with reList=true, the unsold listing list_id put into the next auction. */
	static JSONObject addVehicle(Store s, Request r) throws JSONException {
		Store.User u = s.user(r.p("user_id"));
		boolean relist = r.p("reList").equalsIgnoreCase("true");
		String refusal = mayNotSell(u);
		if (refusal != null)
			return answer(false, refusal);
		if (relist) {
			Store.Listing l = s.listing(r.p("list_id"));
			Store.AuctionListing last = l == null ? null : s.currentAl(l);
			if (l == null || l.sellerId != u.id)
				return answer(false, "Listing not found");
			if (last == null || last.status != Store.UNSOLD)
				return answer(false, "Only unsold vehicles can be relisted");
			Store.Auction next = nextAuction(s);
			if (next == null)
				return answer(false, "There is no auction to relist into");
			applyForm(s, r, l);
			Store.AuctionListing al = new Store.AuctionListing();
			al.id = s.nextAuctionListingId++;
			al.auctionId = next.id;
			al.listingId = l.id;
			al.startPrice = last.startPrice;
			al.reservePrice = Store.number(l.get("reserve_price"));
			al.buynowPrice = Store.number(l.get("buynow_price"));
			al.featured = l.get("is_hotlist");
			al.end = next.end;
			al.status = next.start <= s.now() ? Store.LIVE : Store.SCHEDULED;
			s.auctionListings.put(al.id, al);
			String fee = s.fees.get("RelistFee");
			s.notify(u.id, "Fee Charges", l.id, "Relist fee of $" + fee + " charged for " + l.title(),
					"<p>Relist fee $" + fee + ".</p>");
			return answer(true, "Your vehicle has been relisted in the " + next.title);
		}
		if (r.p("vin").trim().length() == 0)
			return answer(false, "Please enter the VIN");
		Store.Listing l = new Store.Listing();
		l.id = s.nextListingId++;
		l.sellerId = u.id;
		l.approval = "pending";
		l.dateAdded = s.now();
		for (String key : Store.VEHICLE_FIELDS)
			l.f.put(key, "");
		l.f.put("is_backlot_added", "0");
		s.listings.put(l.id, l);
		applyForm(s, r, l);
		int fee = listingFee(s, l);
		s.notify(u.id, "Fee Charges", l.id, "Listing fee of $" + fee + " charged for " + l.title(),
				"<p>Listing fee for the " + l.title() + ": $" + fee + ".</p>");
		return answer(true, "Your vehicle has been submitted for approval");
	}

	/**
	 * The app reads addRelistAck when it relists and addVehicleAck otherwise, so both carry the
	 * outcome; it splits "ack,message" at the first comma, so the message holds none.
	 */
	private static JSONObject answer(boolean ok, String message) {
		return o("addVehicleAck", ok, "addRelistAck", ok, "message", message.replace(",", ""));
	}

	/** The earliest auction still to come, else the running one that ends last. */
	private static Store.Auction nextAuction(Store s) {
		long now = s.now();
		Store.Auction best = null;
		for (Store.Auction a : s.auctions.values())
			if (a.start > now && (best == null || a.start < best.start))
				best = a;
		if (best != null)
			return best;
		for (Store.Auction a : s.auctions.values())
			if (a.start <= now && now < a.end && (best == null || a.end > best.end))
				best = a;
		return best;
	}

	/** Edit of a denied listing ("id"): it goes back for approval. */
	static JSONObject updateDenied(Store s, Request r) throws JSONException {
		Store.Listing l = s.listing(r.p("id"));
		Store.User u = s.user(r.p("user_id"));
		String refusal = mayNotSell(u);
		if (refusal == null && (l == null || l.sellerId != u.id))
			refusal = "Listing not found";
		if (refusal == null && !l.approval.equals("denied"))
			refusal = "Only denied listings can be edited";
		if (refusal != null)
			return o("updateVehicleAck", false, "message", refusal);
		applyForm(s, r, l);
		l.approval = "pending";
		l.reason = "";
		return o("updateVehicleAck", true, "message", "Your listing has been updated and sent for approval");
	}

	private static List<Store.Listing> newestFirst(List<Store.Listing> list) {
		Collections.sort(list, new Comparator<Store.Listing>() {
			@Override
			public int compare(Store.Listing x, Store.Listing y) {
				return x.dateAdded != y.dateAdded ? Long.compare(y.dateAdded, x.dateAdded) : y.id - x.id;
			}
		});
		return list;
	}

	/** The seller's listings by approval ("active": approved, whatever their auction has come to). */
	static JSONObject myVehicles(Store s, Request r, String name, String approval) {
		Store.User u = s.user(r.p("user_id"));
		if (u == null)
			return o(name + "Ack", false, "message", "User not found", name, new JSONArray());
		List<Store.Listing> found = new ArrayList<Store.Listing>();
		for (Store.Listing l : s.listingsOf(u.id))
			if (l.approval.equals(approval))
				found.add(l);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Listing l : r.page(newestFirst(found)))
			rows.add(Views.myVehicleRow(s, r, l));
		return o(name + "Ack", true, "message", "", name, Views.a(rows));
	}

	private static List<Store.Listing> sellerClosed(Store s, int sellerId, int status) {
		List<Store.Listing> out = new ArrayList<Store.Listing>();
		for (Store.Listing l : s.listingsOf(sellerId)) {
			Store.AuctionListing al = s.currentAl(l);
			if (al != null && al.status == status)
				out.add(l);
		}
		return out;
	}

	/** The seller's negotiations after a close below reserve ("Reserve" tab). */
	static JSONObject reserveList(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		if (u == null)
			return o("reserveListingAck", false, "message", "User not found", "SellerListing", new JSONArray());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Listing l : r.page(sellerClosed(s, u.id, Store.BARGAINING))) {
			Store.AuctionListing al = s.currentAl(l);
			Store.User buyer = s.users.get(al.winnerId);
			rows.add(BargainActions.offerRow(s, l, al, buyer, buyer));
		}
		return o("reserveListingAck", true, "message", "", "SellerListing", Views.a(rows));
	}

	/** The seller's unsold vehicles ("Unsold" tab), which can be relisted. */
	static JSONObject unsoldList(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		if (u == null)
			return o("reserveListingAck", false, "message", "User not found", "reserveListing", new JSONArray());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Listing l : r.page(sellerClosed(s, u.id, Store.UNSOLD))) {
			Store.AuctionListing al = s.currentAl(l);
			Store.Auction a = s.auctions.get(al.auctionId);
			rows.add(o("vin", l.get("vin"), "title", l.title(), "year_manufactured", l.get("year_manufactured"),
					"make", l.get("make"), "model", l.get("model"), "status", String.valueOf(al.status),
					"date_added", Store.date(l.dateAdded), "date_sold", "",
					"date_approved", l.dateApproved > 0 ? Store.date(l.dateApproved) : "", "address", l.get("address"),
					"city", l.get("city"), "zip", l.get("zip"), "state", l.get("state"), "auctionListingId", String.valueOf(al.id),
					"auctionId", String.valueOf(a.id), "auctionName", a.title, "startDate", Store.date(a.start),
					"endDate", Store.date(al.end), "listId", String.valueOf(l.id), "currentBid", Store.money(s.currentBid(al)),
					"imageDetails", Views.imageDetails(r, l)));
		}
		return o("reserveListingAck", true, "message", "", "reserveListing", Views.a(rows));
	}
}
