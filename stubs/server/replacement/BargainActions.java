/*
 * Stand-in for the app's backend, which can't be had: bargaining after an auction closed below its
 * reserve, and payments (bargainhistory, counterbid, acceptbid, stickbid, denybid,
 * listingonapproval, buyerreports, and the payment.php page). Payment is a billing service: the
 * page here is a plain stand-in that takes no money and ends declined.
 */
package replacement;

import static replacement.Views.o;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BargainActions {
	public static void register(Map<String, HttpFront.Action> m) {
		m.put("bargainhistory", BargainActions::history);
		m.put("counterbid", BargainActions::counter);
		m.put("acceptbid", BargainActions::accept);
		m.put("stickbid", BargainActions::stick);
		m.put("denybid", BargainActions::deny);
		m.put("listingonapproval", BargainActions::buyerListings);
		m.put("buyerreports", BargainActions::buyerReports);
	}

	/** "03/05 14:20 Seller countered $7200.00" */
	public static String historyLine(long time, String who, String what, double amount) {
		return new SimpleDateFormat("MM/dd HH:mm", Locale.US).format(new Date(time)) + " " + who + " " + what + " $"
				+ Store.money(amount);
	}

	/** The negotiation a request is about, with who is asking. */
	private static class Deal {
		Store.Listing l;
		Store.AuctionListing al;
		Store.User u;
		boolean seller;
		String refusal;
	}

	private static Deal deal(Store s, Request r) {
		Deal d = new Deal();
		d.l = s.listing(r.p("listing_id"));
		d.u = s.user(r.p("user_id"));
		d.al = d.l == null ? null : s.currentAl(d.l);
		if (d.u == null)
			d.refusal = "Please log in";
		else if (d.al == null || d.al.status != Store.BARGAINING || d.al.bargain == null)
			d.refusal = "This listing is not open for offers";
		else if (d.u.id == d.l.sellerId)
			d.seller = true;
		else if (d.u.id != d.al.winnerId)
			d.refusal = "You are not part of this negotiation";
		return d;
	}

	private static int otherParty(Deal d) {
		return d.seller ? d.al.winnerId : d.l.sellerId;
	}

	static JSONObject history(Store s, Request r) {
		Store.Listing l = s.listing(r.p("id"));
		Store.User u = s.user(r.p("user_id"));
		Store.AuctionListing al = l == null ? null : s.currentAl(l);
		if (al == null || u == null || (u.id != l.sellerId && u.id != al.winnerId))
			return o("BargainHistoryAck", false, "message", "No bargain history found",
					"BargainHistory", o("default", new JSONArray(), "history", new JSONArray()));
		JSONArray defaults = new JSONArray();
		defaults.put("Auction closed " + Store.date(al.end));
		defaults.put("High bid: $" + Store.money(s.currentBid(al)));
		defaults.put("Reserve price: $" + Store.money(al.reservePrice));
		JSONArray lines = new JSONArray();
		if (al.bargain != null)
			for (String line : al.bargain.history)
				lines.put(line);
		if (al.status == Store.SOLD)
			lines.put("Sold for $" + Store.money(al.endPrice));
		return o("BargainHistoryAck", true, "message", "", "BargainHistory", o("default", defaults, "history", lines));
	}

	static JSONObject counter(Store s, Request r) {
		Deal d = deal(s, r);
		if (d.refusal != null)
			return o("counterbidAck", false, "message", d.refusal);
		Store.Bargain b = d.al.bargain;
		double offer = Store.number(r.p("offer"));
		if (offer <= 0)
			return o("counterbidAck", false, "message", "Please enter a valid offer");
		String title = d.l.title();
		if (d.seller) {
			if (offer <= b.buyerOffer)
				return o("counterbidAck", false, "message", "Your offer must be higher than the buyer's offer of $" + Store.money(b.buyerOffer));
			b.sellerOffer = offer;
			b.sellerStick = false;
		} else {
			if (offer <= b.buyerOffer)
				return o("counterbidAck", false, "message", "Your offer must be higher than your last offer of $" + Store.money(b.buyerOffer));
			if (b.sellerOffer > 0 && offer >= b.sellerOffer)
				return o("counterbidAck", false, "message", "The seller already offers $" + Store.money(b.sellerOffer) + ". Accept that offer instead");
			b.buyerOffer = offer;
			b.buyerStick = false;
		}
		String who = d.seller ? "Seller" : "Buyer";
		b.history.add(historyLine(s.now(), who, "countered", offer));
		s.notify(otherParty(d), "Counter", d.l.id, "Counter offer received on " + title,
				"<p>The " + who.toLowerCase(Locale.US) + " offers $" + Store.money(offer) + " for the " + title + ".</p>");
		return o("counterbidAck", true, "message", "Your counter offer of $" + Store.money(offer) + " has been sent");
	}

	/** The seller takes the buyer's offer; the buyer takes the seller's offer (or the reserve when the seller made none). */
	static JSONObject accept(Store s, Request r) {
		Deal d = deal(s, r);
		if (d.refusal != null)
			return o("acceptbidAck", false, "message", d.refusal);
		Store.Bargain b = d.al.bargain;
		double price = d.seller ? b.buyerOffer : (b.sellerOffer > 0 ? b.sellerOffer : d.al.reservePrice);
		if (price <= 0)
			return o("acceptbidAck", false, "message", "There is no offer to accept yet");
		b.history.add(historyLine(s.now(), d.seller ? "Seller" : "Buyer", "accepted", price));
		s.sell(d.al, d.al.winnerId, price);
		if (d.seller)
			return o("acceptbidAck", true, "message", "You accepted the buyer's offer of $" + Store.money(price) + ". The vehicle is sold.");
		return o("acceptbidAck", true, "message", "You accepted the seller's offer of $" + Store.money(price) + ". Please pay from the Pay Now screen.");
	}

	/** Keeps one's own offer as final; when both sides stick the negotiation ends unsold. */
	static JSONObject stick(Store s, Request r) {
		Deal d = deal(s, r);
		if (d.refusal != null)
			return o("stickbidAck", false, "message", d.refusal);
		Store.Bargain b = d.al.bargain;
		double own = d.seller ? (b.sellerOffer > 0 ? b.sellerOffer : d.al.reservePrice) : b.buyerOffer;
		if (own <= 0)
			return o("stickbidAck", false, "message", "Make an offer before you stick to it");
		if (d.seller)
			b.sellerStick = true;
		else
			b.buyerStick = true;
		String who = d.seller ? "Seller" : "Buyer";
		String title = d.l.title();
		b.history.add(historyLine(s.now(), who, "stuck to", own));
		if (b.sellerStick && b.buyerStick) {
			d.al.status = Store.UNSOLD;
			b.history.add(historyLine(s.now(), "Negotiation", "ended without a sale at", own));
			s.notify(otherParty(d), "Listing", d.l.id, "Negotiation ended on " + title,
					"<p>Both sides kept their offers on the " + title + ". It was not sold.</p>");
			return o("stickbidAck", true, "message", "Both sides kept their offers. The " + title + " was not sold.");
		}
		s.notify(otherParty(d), "Counter", d.l.id, "Final offer on " + title,
				"<p>The " + who.toLowerCase(Locale.US) + " will not go past $" + Store.money(own) + " for the " + title + ".</p>");
		return o("stickbidAck", true, "message", "You stuck to your offer of $" + Store.money(own));
	}

	/** The seller turns the offers down; the listing goes to the unsold list. */
	static JSONObject deny(Store s, Request r) {
		Deal d = deal(s, r);
		if (d.refusal == null && !d.seller)
			d.refusal = "Only the seller can decline the offers";
		if (d.refusal != null)
			return o("deniedbidAck", false, "message", d.refusal);
		d.al.status = Store.UNSOLD;
		d.al.bargain.history.add(historyLine(s.now(), "Seller", "declined the offer of", d.al.bargain.buyerOffer));
		s.notify(d.al.winnerId, "Listing", d.l.id, "Offer declined on " + d.l.title(),
				"<p>The seller declined your offer on the " + d.l.title() + ".</p>");
		return o("deniedbidAck", true, "message", "You declined the offers. The listing is now unsold.");
	}

	/** Negotiations the user won the auction in (rows for the buyer's "Listings approval"). */
	static JSONObject buyerListings(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		if (u == null)
			return o("ListingonApprovalAck", false, "message", "User not found", "BuyerListing", new JSONArray());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		List<Store.Listing> found = new ArrayList<Store.Listing>();
		for (Store.Listing l : s.listings.values()) {
			Store.AuctionListing al = s.currentAl(l);
			if (al != null && al.status == Store.BARGAINING && al.winnerId == u.id)
				found.add(l);
		}
		for (Store.Listing l : r.page(found))
			rows.add(offerRow(s, l, s.currentAl(l), s.users.get(l.sellerId), u));
		return o("ListingonApprovalAck", true, "message", "", "BuyerListing", Views.a(rows));
	}

	/** A negotiation row: final_offer_price is the seller's side, final_bid_price the buyer's. */
	static JSONObject offerRow(Store s, Store.Listing l, Store.AuctionListing al, Store.User contact, Store.User buyer) {
		Store.Bargain b = al.bargain;
		double sellerSide = b.sellerOffer > 0 ? b.sellerOffer : al.reservePrice;
		return o("id", String.valueOf(l.id), "user_id", String.valueOf(l.sellerId), "stock_no", l.get("stock"),
				"title", l.title(), "year_manufactured", l.get("year_manufactured"), "make", l.get("make"),
				"model", l.get("model"), "final_bid_price", Store.money(b.buyerOffer),
				"final_offer_price", Store.money(sellerSide), "assignName", contact.get("business_name"),
				"assignPhone", contact.get("primary_phone"), "winner", buyer.get("member_id"));
	}

	static List<Store.BuyerReport> unpaid(Store s, int buyerId) {
		List<Store.BuyerReport> out = new ArrayList<Store.BuyerReport>();
		for (Store.BuyerReport report : s.reports.values())
			if (report.buyerId == buyerId && !report.paid)
				out.add(report);
		return out;
	}

	/** What the buyer owes ("userid" without the underscore, as the app sends it). */
	static JSONObject buyerReports(Store s, Request r) {
		Store.User u = s.user(r.p("userid"));
		if (u == null)
			return o("buyerreportAck", false, "message", "User not found", "buyerreports", new JSONArray());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.BuyerReport report : unpaid(s, u.id)) {
			Store.Listing l = s.listings.get(report.listingId);
			rows.add(o("id", String.valueOf(l.id), "stock_no", l.get("stock"), "title", l.title(), "vin", l.get("vin"),
					"dueamount", Store.money(report.due), "buyerfee", Store.money(report.fee),
					"totalamt", Store.money(report.due + report.fee)));
		}
		return o("buyerreportAck", true, "message", "", "buyerreports", Views.a(rows));
	}

	/**
	 * payment.php?userid=..&listids=..: shows what the chosen listings cost, takes no money and moves
	 * on to a URL with DECLINED in it, which the app's payment screen reads as a declined payment.
	 */
	static String paymentPage(Store s, Request r) {
		String userId = r.p("userid"), listIds = r.p("listids");
		if (r.p("result").equals("DECLINED"))
			return Pages.html("Payment declined", "<p>No payment was taken: this is a stand-in for the billing service.</p>"
					+ "<p>Your vehicles stay unpaid.</p>");
		String declined = r.base + "payment.php?result=DECLINED&userid=" + Pages.url(userId) + "&listids=" + Pages.url(listIds);
		Store.User u = s.user(userId);
		Set<Integer> chosen = new LinkedHashSet<Integer>();
		for (String id : listIds.split("[,; ]+"))
			if (Store.id(id) > 0)
				chosen.add(Store.id(id));
		StringBuilder rows = new StringBuilder();
		double total = 0;
		if (u != null)
			for (Store.BuyerReport report : unpaid(s, u.id))
				if (chosen.contains(report.listingId)) {
					Store.Listing l = s.listings.get(report.listingId);
					rows.append("<tr><td>").append(Pages.escape(l.title())).append("</td><td>$")
							.append(Store.money(report.due + report.fee)).append("</td></tr>");
					total += report.due + report.fee;
				}
		String body = rows.length() == 0 ? "<p>There is nothing to pay for these vehicles.</p>"
				: "<table>" + rows + "<tr><th>Total</th><th>$" + Store.money(total) + "</th></tr></table>";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title>"
				+ "<meta http-equiv=\"refresh\" content=\"2;url=" + Pages.escape(declined) + "\"></head><body>"
				+ "<h1>Payment</h1>" + body
				+ "<p>This is a stand-in for the billing service. It takes no payment: the payment will be declined.</p>"
				+ "<p><a href=\"" + Pages.escape(declined) + "\">Continue</a></p></body></html>";
	}
}
