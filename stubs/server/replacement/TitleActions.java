/*
 * Stand-in for the app's backend, which can't be had: title upload after a sale in the replacement
 * server (listingawaitingtitleupload, listingtitleapprovaldata, titleupload).
 */
package replacement;

import static replacement.Views.o;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TitleActions {
	public static void register(Map<String, HttpFront.Action> m) {
		m.put("listingawaitingtitleupload", TitleActions::awaiting);
		m.put("listingtitleapprovaldata", TitleActions::approvalData);
		m.put("titleupload", TitleActions::upload);
	}

	private static boolean uploadOpen(Store.Listing l) {
		return l.titleStatus.equals(Store.TITLE_AWAITING) || l.titleStatus.equals(Store.TITLE_DENIED);
	}

	/** The seller's sold and paid vehicles whose title is still to be uploaded (or to be uploaded again). */
	static JSONObject awaiting(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		if (u == null)
			return o("listawaitingAck", false, "message", "User not found", "listawaitin", new JSONArray());
		List<Store.Listing> found = new ArrayList<Store.Listing>();
		for (Store.Listing l : s.listingsOf(u.id)) {
			Store.BuyerReport report = s.reports.get(l.id);
			if (report != null && report.paid && uploadOpen(l))
				found.add(l);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Listing l : r.page(found)) {
			Store.AuctionListing al = s.currentAl(l);
			rows.add(o("list_id", String.valueOf(l.id), "vin", l.get("vin"), "title", l.title(),
					"end_price", Store.money(al.endPrice), "bidcount", String.valueOf(al.bids.size()),
					"title_status", l.get("title_status"), "imageDetails", Views.imageDetails(r, l)));
		}
		return o("listawaitingAck", true, "message", "", "listawaitin", Views.a(rows));
	}

	private static JSONObject document(Request r, Store.Listing l, String slot) {
		return o("message", "Documents found successfully!", "documentPath", r.images("listing_docs/" + l.id),
				"documentFileName", l.titleDocs.get(slot));
	}

	/** Sale details (the buyer's address) and the title pictures already sent for a sold listing of the seller. */
	static JSONObject approvalData(Store s, Request r) {
		Store.Listing l = s.listing(r.p("id"));
		Store.User u = s.user(r.p("user_id"));
		Store.BuyerReport report = l == null ? null : s.reports.get(l.id);
		if (u == null || report == null || l.sellerId != u.id)
			return o("titleUploadAck", false, "message", "Title details not found");
		Store.User buyer = s.users.get(report.buyerId);
		JSONObject sale = o("business_name", buyer.get("business_name"), "address", buyer.get("address"),
				"city", buyer.get("city"), "state", buyer.get("state"), "zip", buyer.get("zip"),
				"sale_date", Store.date(report.saleDate),
				"reason_denied", l.titleReason.length() > 0 ? l.titleReason : JSONObject.NULL, "title_status", l.get("title_status"),
				"status", l.titleStatus);
		JSONObject docs = new JSONObject();
		for (String slot : new String[] {"title3", "title4"})
			if (l.titleDocs.containsKey(slot))
				Views.put(docs, slot, document(r, l, slot));
		return o("titleUploadAck", true, "message", "", "titleUpload", o("saleInfo", sale, "documentsDetail", docs));
	}

	/** title3 (front), title4 (back) or billofsale; the answer nests its ack inside "titleUpload". */
	static JSONObject upload(Store s, Request r) {
		Store.Listing l = s.listing(r.p("id"));
		Store.User u = s.user(r.p("user_id"));
		String refusal = null;
		if (u == null || l == null || l.sellerId != u.id)
			refusal = "Listing not found";
		else if (!uploadOpen(l))
			refusal = "The title of this vehicle cannot be uploaded now";
		if (refusal != null)
			return o("titleUpload", o("titleUploadAck", false, "message", refusal));
		String dir = "listing_docs/" + l.id;
		String front = r.p("title3").length() > 0 ? s.putUpload(dir, "title3", r.p("title3")) : null;
		String back = r.p("title4").length() > 0 ? s.putUpload(dir, "title4", r.p("title4")) : null;
		String billOfSale = r.p("billofsale").length() > 0 ? s.putUpload(dir, "billofsale", r.p("billofsale")) : null;
		if (front == null && back == null && billOfSale == null)
			return o("titleUpload", o("titleUploadAck", false, "message", "Please attach the title pictures"));
		if (front != null)
			l.titleDocs.put("title3", front);
		if (back != null)
			l.titleDocs.put("title4", back);
		if (billOfSale != null)
			l.titleDocs.put("title4", billOfSale);
		l.titleStatus = Store.TITLE_SUBMITTED;
		l.titleReason = "";
		Store.BuyerReport report = s.reports.get(l.id);
		if (report != null)
			s.notify(report.buyerId, "Listing", l.id, "Title sent for " + l.title(),
					"<p>The seller uploaded the title of the " + l.title() + ".</p>");
		return o("titleUpload", o("titleUploadAck", true, "message", "Title documents uploaded successfully"));
	}
}
