/*
 * Stand-in for the app's backend, which can't be had: the replacement server's model and its whole
 * state, kept in memory and loaded from seed.json (see Seed). Handlers read and change it only while
 * HttpFront holds the lock, so nothing here is synchronised itself.
 */
package replacement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Store {
	/** Picture slots of a listing, in the order the app sends and shows them. */
	public static final String[] IMAGE_SLOTS = {"rightfront", "leftfront", "leftrear", "rightrear", "frontinterior",
			"rearinterior", "odometer", "engine", "misc1", "misc2", "vin"};
	/** Document slots of a listing (add vehicle form). */
	public static final String[] DOCUMENT_SLOTS = {"frontTitle", "backTitle", "lein1", "lein2", "damageDisclosure"};
	/** Vehicle fields of a listing under the names listingdetails returns them. */
	public static final String[] VEHICLE_FIELDS = {"category_id", "stock", "vin", "description", "year_manufactured", "make",
			"model", "trim_level", "body_style", "doors", "fuel_type", "drive", "transmission", "transmission_condition",
			"engine_cylinder", "engine_size", "engine_condition", "ext_color", "int_color", "mileage", "odometer_status",
			"title_state", "title_status", "key_info", "run_drive_status", "run_drive_condition", "checkEngineLight",
			"airbagLight", "is_hotlist", "listing_video", "addressDefault", "location", "address", "city", "state", "zip",
			"pickup_information", "pickup_contact_name", "pickup_contact_number", "pickup_days", "pickup_hours",
			"pickup_instruction", "numberOfDay", "payment_method", "is_backlot_added", "reserve_price", "buynow_price"};
	/** Account fields of a user under the names myaccount returns and register sends them. */
	public static final String[] USER_FIELDS = {"username", "email", "userType", "member_id", "lastvisitDate", "registerDate",
			"status", "failures", "guid", "favorite_car", "first_car", "mothers_maiden", "how_hear", "agree_terms",
			"agree_privacy", "registration_date", "renewal_date", "expiration_date", "primary_phone", "mobile_phone", "fax",
			"address", "address2", "city", "state", "zip", "is_mailing_same", "mail_address", "mail_address2", "mail_city",
			"mail_state", "mail_zip", "country", "dealer_id", "exporter", "business_name", "business_type", "reset", "rating",
			"sales_id", "license", "required_doc", "isbankapprove", "isDealerLicenseApprove", "issellapprove", "fname", "lname",
			"bank_letter", "pickup_contact_name", "pickup_contact_number", "pickup_days", "pickup_hours", "pickup_instruction"};

	/** Auction-listing states as the app reads them (api-contract 0.6). */
	public static final int SCHEDULED = 1, LIVE = 3, SOLD = 5, UNSOLD = 6, BARGAINING = 8;
	/** Title upload states: 9 awaiting upload, 13 denied (upload again), 10 submitted for review. */
	public static final String TITLE_AWAITING = "9", TITLE_DENIED = "13", TITLE_SUBMITTED = "10";

	public static class User {
		public int id;
		public String password = "";
		public final Map<String, String> f = new LinkedHashMap<String, String>();
		public final List<Integer> managed = new ArrayList<Integer>();
		public final List<Bank> banks = new ArrayList<Bank>();
		public final Set<String> devices = new LinkedHashSet<String>();

		public String get(String key) {
			String v = f.get(key);
			return v == null ? "" : v;
		}

		public boolean isAdmin() {
			return get("userType").equalsIgnoreCase("Admin");
		}
	}

	public static class Bank {
		public String paymentType, bankName, accno;
	}

	public static class Category {
		public int id, order;
		public String name, image;
	}

	public static class TowVendor {
		public String companyName, contactName, phone, email, logo;
	}

	public static class Place {
		public String city, state, stateShort, zip;
		public double lat, lng;
	}

	public static class Auction {
		public int id;
		public String title, image = "", message = "";
		public long start, end, created;
	}

	public static class Listing {
		public int id, sellerId;
		/** "pending", "active" or "denied". */
		public String approval = "pending", reason = "";
		public long dateAdded, dateApproved, dateSold;
		public final Map<String, String> f = new LinkedHashMap<String, String>();
		/** slot keyword -> file name under images/listings/<id>/, in slot order. */
		public final Map<String, String> images = new LinkedHashMap<String, String>();
		/** document slot -> file name under images/listing_docs/<id>/. */
		public final Map<String, String> docs = new LinkedHashMap<String, String>();
		/** title3 (front) and title4 (back or bill of sale) -> file name under images/listing_docs/<id>/. */
		public final Map<String, String> titleDocs = new LinkedHashMap<String, String>();
		public String titleStatus = "", titleReason = "";

		public String get(String key) {
			String v = f.get(key);
			return v == null ? "" : v;
		}

		public String title() {
			return (get("year_manufactured") + " " + get("make") + " " + get("model")).trim();
		}
	}

	public static class AuctionListing {
		public int id, auctionId, listingId, status, winnerId;
		public double startPrice, reservePrice, buynowPrice, endPrice;
		public String featured = "0";
		public long end;
		public final List<Bid> bids = new ArrayList<Bid>();
		public final Set<Integer> watchers = new LinkedHashSet<Integer>();
		public Bargain bargain;
	}

	public static class Bid {
		public int id, auctionListingId, userId;
		public double amount;
		public long time;
		public String type = "bid";
	}

	/** Offers after an auction closed below its reserve (status 8). */
	public static class Bargain {
		public double buyerOffer, sellerOffer;
		public boolean buyerStick, sellerStick;
		public final List<String> history = new ArrayList<String>();
	}

	public static class Notification {
		public int id, userId, listingId;
		public String type, text, description = "", link = "";
		public boolean read;
		public long added;
	}

	/** What a buyer owes for a won listing. */
	public static class BuyerReport {
		public int listingId, buyerId;
		public double due, fee;
		public boolean paid;
		public long saleDate;
	}

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public final Map<Integer, Category> categories = new LinkedHashMap<Integer, Category>();
	public final List<TowVendor> towVendors = new ArrayList<TowVendor>();
	public final List<Place> places = new ArrayList<Place>();
	public final Map<Integer, Auction> auctions = new LinkedHashMap<Integer, Auction>();
	public final Map<Integer, Listing> listings = new LinkedHashMap<Integer, Listing>();
	public final Map<Integer, AuctionListing> auctionListings = new LinkedHashMap<Integer, AuctionListing>();
	public final List<Notification> notifications = new ArrayList<Notification>();
	public final Map<Integer, BuyerReport> reports = new LinkedHashMap<Integer, BuyerReport>();
	public final Map<String, String> fees = new LinkedHashMap<String, String>();
	/** Files served under /images/, keyed by the path after it. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public JSONObject vinDecoder = new JSONObject();
	public int nextUserId = 1, nextListingId = 1, nextAuctionListingId = 1, nextBidId = 1, nextNotificationId = 1;

	public long now() {
		return System.currentTimeMillis();
	}

	// ----- formats -----

	public static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	public static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	public static String whole(double value) {
		return String.valueOf((long) Math.floor(value + 0.000001));
	}

	/** Reads a price the way a person types it: "$1,250.50", "1275.0", "" (= 0). */
	public static double number(String text) {
		if (text == null)
			return 0;
		String t = text.replace("$", "").replace(",", "").trim();
		if (t.length() == 0)
			return 0;
		try {
			return Double.parseDouble(t);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static int id(String text) {
		if (text == null)
			return -1;
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** "02D:05H:30M:10S" for a running or scheduled auction listing, else the ended text the app knows. */
	public String timeLeft(AuctionListing al) {
		if (al.status != LIVE && al.status != SCHEDULED)
			return "Auction Ended";
		long left = Math.max(0, al.end - now()) / 1000;
		return String.format(Locale.US, "%02dD:%02dH:%02dM:%02dS", left / 86400, (left % 86400) / 3600, (left % 3600) / 60,
				left % 60);
	}

	// ----- look-ups -----

	public User user(String id) {
		return users.get(id(id));
	}

	public User userByName(String username) {
		for (User u : users.values())
			if (u.get("username").equalsIgnoreCase(username.trim()))
				return u;
		return null;
	}

	public Listing listing(String id) {
		return listings.get(id(id));
	}

	public AuctionListing auctionListing(String id) {
		return auctionListings.get(id(id));
	}

	/** The latest auction listing of a listing (a relist adds a newer one), or null. */
	public AuctionListing currentAl(Listing l) {
		AuctionListing last = null;
		for (AuctionListing al : auctionListings.values())
			if (al.listingId == l.id && (last == null || al.id > last.id))
				last = al;
		return last;
	}

	public List<Listing> listingsOf(int sellerId) {
		List<Listing> out = new ArrayList<Listing>();
		for (Listing l : listings.values())
			if (l.sellerId == sellerId)
				out.add(l);
		return out;
	}

	// ----- bidding figures -----

	public Bid topBid(AuctionListing al) {
		Bid top = null;
		for (Bid b : al.bids)
			if (top == null || b.amount > top.amount || (b.amount == top.amount && b.time < top.time))
				top = b;
		return top;
	}

	public double currentBid(AuctionListing al) {
		Bid top = topBid(al);
		return top == null ? 0 : top.amount;
	}

	/** The lowest bid accepted next: the start price, then steps of 25 below 2000 and 50 from 2000. */
	public double nextBid(AuctionListing al) {
		Bid top = topBid(al);
		if (top == null)
			return al.startPrice;
		return top.amount + (top.amount < 2000 ? 25 : 50);
	}

	public boolean isLive(AuctionListing al) {
		return al.status == LIVE && al.end > now();
	}

	/** The bidder leading a running auction, or the winner of a closed one; 0 when none. */
	public int leaderId(AuctionListing al) {
		if (al.winnerId > 0)
			return al.winnerId;
		Bid top = topBid(al);
		return top == null ? 0 : top.userId;
	}

	public Bid lastBidOf(AuctionListing al, int userId) {
		Bid last = null;
		for (Bid b : al.bids)
			if (b.userId == userId && (last == null || b.time >= last.time))
				last = b;
		return last;
	}

	public List<Bid> bidsByAmount(AuctionListing al) {
		List<Bid> out = new ArrayList<Bid>(al.bids);
		Collections.sort(out, new Comparator<Bid>() {
			@Override
			public int compare(Bid a, Bid b) {
				return Double.compare(b.amount, a.amount);
			}
		});
		return out;
	}

	// ----- the clock moves auctions on -----

	/** Opens scheduled auction listings whose auction began and closes running ones whose time is up. */
	public void settle() {
		long now = now();
		for (AuctionListing al : new ArrayList<AuctionListing>(auctionListings.values())) {
			Auction a = auctions.get(al.auctionId);
			if (al.status == SCHEDULED && a != null && a.start <= now)
				al.status = LIVE;
			if (al.status == LIVE && al.end <= now)
				close(al);
		}
	}

	private void close(AuctionListing al) {
		Listing l = listings.get(al.listingId);
		Bid top = topBid(al);
		if (top == null) {
			al.status = UNSOLD;
			notify(l.sellerId, "Listing", l.id, l.title() + " ended without bids",
					"<p>Your " + l.title() + " received no bids. You can relist it from the Unsold tab.</p>");
		} else if (al.reservePrice <= 0 || top.amount >= al.reservePrice) {
			sell(al, top.userId, top.amount);
		} else {
			al.status = BARGAINING;
			al.winnerId = top.userId;
			al.bargain = new Bargain();
			al.bargain.buyerOffer = top.amount;
			notify(l.sellerId, "Counter", l.id, l.title() + " closed below reserve at $" + money(top.amount),
					"<p>The high bid of $" + money(top.amount) + " did not meet your reserve of $" + money(al.reservePrice)
							+ ". Accept it or make a counter offer.</p>");
			notify(top.userId, "RMS Listing", l.id, l.title() + " closed below reserve",
					"<p>Your high bid of $" + money(top.amount) + " did not meet the reserve. The seller may accept or counter.</p>");
		}
	}

	/** Marks the auction listing sold to the buyer at the price and opens what the buyer owes. */
	public void sell(AuctionListing al, int buyerId, double price) {
		Listing l = listings.get(al.listingId);
		al.status = SOLD;
		al.winnerId = buyerId;
		al.endPrice = price;
		l.dateSold = now();
		BuyerReport report = new BuyerReport();
		report.listingId = l.id;
		report.buyerId = buyerId;
		report.due = price;
		report.fee = number(fees.get("buyerFee"));
		report.saleDate = l.dateSold;
		reports.put(l.id, report);
		notify(buyerId, "Pay Listing", l.id, "Payment due for " + l.title(),
				"<p>You bought the " + l.title() + " for $" + money(price) + ". Please pay $" + money(price + report.fee)
						+ " from the Pay Now screen.</p>");
		notify(l.sellerId, "Listing", l.id, l.title() + " sold for $" + money(price),
				"<p>Your " + l.title() + " sold for $" + money(price) + ".</p>");
	}

	// ----- notifications -----

	public Notification notify(int userId, String type, int listingId, String text, String description) {
		Notification n = new Notification();
		n.id = nextNotificationId++;
		n.userId = userId;
		n.type = type;
		n.listingId = listingId;
		n.text = text;
		n.description = description;
		n.added = now();
		notifications.add(n);
		return n;
	}

	public List<Notification> notificationsOf(int userId) {
		List<Notification> out = new ArrayList<Notification>();
		for (Notification n : notifications)
			if (n.userId == userId)
				out.add(n);
		Collections.sort(out, new Comparator<Notification>() {
			@Override
			public int compare(Notification a, Notification b) {
				return a.added != b.added ? Long.compare(b.added, a.added) : b.id - a.id;
			}
		});
		return out;
	}

	public int unreadCount(int userId) {
		int count = 0;
		for (Notification n : notifications)
			if (n.userId == userId && !n.read)
				count++;
		return count;
	}

	/** Marks a notification read when it belongs to the user (requests that open it pass notificationId). */
	public void markRead(String notificationId, int userId) {
		int id = id(notificationId);
		for (Notification n : notifications)
			if (n.id == id && n.userId == userId)
				n.read = true;
	}

	// ----- files -----

	/**
	 * Decodes base64 leniently (line breaks, URL-safe letters, missing padding); null when it is not
	 * base64 at all.
	 */
	public static byte[] decodeBase64(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '-')
				c = '+';
			else if (c == '_')
				c = '/';
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/')
				sb.append(c);
		}
		if (sb.length() % 4 == 1)
			sb.setLength(sb.length() - 1);
		while (sb.length() % 4 != 0)
			sb.append('=');
		if (sb.length() == 0)
			return null;
		try {
			return Base64.getDecoder().decode(sb.toString());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static String extension(byte[] data) {
		if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G')
			return "png";
		if (data.length > 2 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F')
			return "gif";
		if (data.length > 3 && data[0] == '%' && data[1] == 'P' && data[2] == 'D' && data[3] == 'F')
			return "pdf";
		if (data.length > 11 && data[0] == 'R' && data[1] == 'I' && data[8] == 'W' && data[9] == 'E')
			return "webp";
		return "jpg";
	}

	public static String contentType(byte[] data) {
		String ext = extension(data);
		if (ext.equals("jpg"))
			return (data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) ? "image/jpeg"
					: "application/octet-stream";
		return ext.equals("pdf") ? "application/pdf" : "image/" + ext;
	}

	/**
	 * Stores decoded upload data as dir/name.ext (ext from its content) in place of any earlier file
	 * of that name and returns the file name, or null when the data is not base64.
	 */
	public String putUpload(String dir, String name, String base64) {
		byte[] data = decodeBase64(base64);
		if (data == null || data.length == 0)
			return null;
		for (String ext : new String[] {"jpg", "png", "gif", "pdf", "webp"})
			files.remove(dir + "/" + name + "." + ext);
		String file = name + "." + extension(data);
		files.put(dir + "/" + file, data);
		return file;
	}
}
