/*
 * Stand-in for the app's backend, which can't be had: what the replacement server serves besides
 * actions — images under /images/, the terms and privacy pages (index.php ... id=73 / id=74), the
 * site root, and the reverse geocoder the sign-up screen asks (itself a server that can't be had),
 * answered from the small table of places in the seed.
 */
package replacement;

import static replacement.Views.o;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pages {
	/** A stored file; ".../thumb/<file>" is the listing picture itself. */
	static byte[] file(Store s, String path) {
		byte[] data = s.files.get(path);
		if (data == null && path.contains("/thumb/"))
			data = s.files.get(path.replace("/thumb/", "/"));
		return data;
	}

	/**
	 * Reverse geocoding (?latlng=<lat>,<lng>): the nearest seeded place, in the shape the app's
	 * JsonHelper.parseLocationData reads (status, results[0].address_components[].types[0]).
	 */
	static JSONObject geocode(Store s, Request r) {
		String[] parts = r.p("latlng").split(",");
		double lat, lng;
		try {
			lat = Double.parseDouble(parts[0].trim());
			lng = Double.parseDouble(parts[1].trim());
		} catch (RuntimeException e) {
			return o("status", "INVALID_REQUEST", "results", new JSONArray(), "error_message", "latlng must be <lat>,<lng>");
		}
		Store.Place best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Store.Place p : s.places) {
			double d = distanceKm(lat, lng, p.lat, p.lng);
			if (d < bestDistance) {
				best = p;
				bestDistance = d;
			}
		}
		if (best == null)
			return o("status", "ZERO_RESULTS", "results", new JSONArray());
		JSONArray components = new JSONArray();
		components.put(component(best.zip, best.zip, "postal_code"));
		components.put(component(best.city, best.city, "locality"));
		components.put(component(best.state, best.stateShort, "administrative_area_level_1"));
		components.put(component("United States", "US", "country"));
		JSONObject result = o("address_components", components,
				"formatted_address", best.city + ", " + best.stateShort + " " + best.zip + ", USA",
				"geometry", o("location", o("lat", best.lat, "lng", best.lng)), "types", new JSONArray().put("locality"));
		return o("status", "OK", "results", new JSONArray().put(result));
	}

	private static JSONObject component(String longName, String shortName, String type) {
		return o("long_name", longName, "short_name", shortName, "types", new JSONArray().put(type).put("political"));
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** index.php?option=com_content&view=article&id=73 (terms) or id=74 (privacy); null for any other article. */
	static String article(Request r) {
		if (r.p("id").equals("73"))
			return html("Terms and Conditions",
					"<p>These terms govern the use of the vehicle auction service by registered dealers and buyers.</p>"
							+ "<h2>Accounts</h2><p>Only registered members may bid or list vehicles. A dealer licence must be"
							+ " approved before a member can list vehicles for sale.</p>"
							+ "<h2>Bids</h2><p>Every bid is binding. The highest bid at the close wins when it meets the"
							+ " reserve; below the reserve the seller may accept or counter.</p>"
							+ "<h2>Fees</h2><p>Listing, hot list and relist fees are charged when a vehicle is listed. Buyers"
							+ " pay a buyer fee on each vehicle they win.</p>"
							+ "<h2>Titles</h2><p>Sellers upload the title of each sold and paid vehicle.</p>");
		if (r.p("id").equals("74"))
			return html("Privacy Policy",
					"<p>We keep the details you give us at sign-up (name, business, addresses, phone numbers, e-mail and"
							+ " documents) to run your account and your auctions.</p>"
							+ "<p>Your contact details are shared with the other party of a sale only to complete it.</p>"
							+ "<p>Your device identifier is kept while you are signed in, to send you notifications, and"
							+ " forgotten when you log out.</p>");
		return null;
	}

	static String root() {
		return html("Vehicle auctions", "<p>Dealer vehicle auctions. Use the app to bid, buy and sell.</p>");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String url(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
