/*
 * Stand-in for the app's backend, which can't be had: the account actions of the replacement server
 * (login, forgotpassword, register, myaccount, logout, dealerlisting, bankinformation).
 */
package replacement;

import static replacement.Views.o;
import static replacement.Views.put;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActions {
	public static void register(Map<String, HttpFront.Action> m) {
		m.put("login", AccountActions::login);
		m.put("forgotpassword", AccountActions::forgotPassword);
		m.put("register", AccountActions::registerAccount);
		m.put("myaccount", AccountActions::myAccount);
		m.put("logout", AccountActions::logout);
		m.put("dealerlisting", AccountActions::dealerListing);
		m.put("bankinformation", AccountActions::bankInformation);
	}

	static JSONObject login(Store s, Request r) {
		Store.User u = s.userByName(r.p("user"));
		if (u == null || !u.password.equals(r.p("pass"))) {
			if (u != null)
				u.f.put("failures", String.valueOf(Store.id(u.get("failures")) + 1));
			return o("loginDetailsAck", false, "message", "Invalid username or password");
		}
		String device = r.p("DeviceID");
		if (device.length() > 0) {
			// A device belongs to the last user who signed in on it.
			for (Store.User other : s.users.values())
				other.devices.remove(device);
			u.devices.add(device);
		}
		u.f.put("lastvisitDate", Store.date(s.now()));
		u.f.put("failures", "0");
		return o("loginDetailsAck", true, "message", "Login successful", "user_id", String.valueOf(u.id),
				"userType", u.get("userType"), "member_id", u.get("member_id"),
				"isDealerLicenseApprove", u.get("isDealerLicenseApprove"));
	}

	static JSONObject forgotPassword(Store s, Request r) {
		String email = r.p("email").trim();
		for (Store.User u : s.users.values())
			if (email.length() > 0 && u.get("email").equalsIgnoreCase(email)) {
				u.f.put("reset", "1");
				return o("forgotPasswordAck", true, "message", "Password reset instructions have been sent to " + u.get("email"));
			}
		return o("forgotPasswordAck", false, "message", "No account is registered with this email address");
	}

	/** Sign-up (user_id "0") and account update (user_id of the signed-in user): one JSON text in "register". */
	static JSONObject registerAccount(Store s, Request r) {
		JSONObject in;
		try {
			in = new JSONObject(r.p("register"));
		} catch (JSONException e) {
			return o("registersack", false, "message", "The registration data could not be read");
		}
		Store.User u = s.user(in.optString("user_id", "0"));
		boolean isNew = u == null;
		String username = in.optString("username").trim();
		String email = in.optString("email").trim();
		String password = in.optString("password");
		if (isNew && (username.length() == 0 || password.length() == 0 || email.length() == 0))
			return o("registersack", false, "message", "Username and password and email are required");
		for (Store.User other : s.users.values()) {
			if (other == u)
				continue;
			if (username.length() > 0 && other.get("username").equalsIgnoreCase(username))
				return o("registersack", false, "message", "This username is already taken");
			if (email.length() > 0 && other.get("email").equalsIgnoreCase(email))
				return o("registersack", false, "message", "This email address is already registered");
		}
		if (isNew) {
			u = new Store.User();
			u.id = s.nextUserId++;
			for (String key : Store.USER_FIELDS)
				u.f.put(key, "");
			String now = Store.date(s.now());
			u.f.put("userType", "Dealer");
			u.f.put("member_id", "BL-" + (1000 + u.id));
			u.f.put("registerDate", now);
			u.f.put("registration_date", now);
			u.f.put("lastvisitDate", now);
			u.f.put("status", "1");
			u.f.put("failures", "0");
			u.f.put("country", "US");
			u.f.put("isDealerLicenseApprove", "0");
			u.f.put("isbankapprove", "0");
			u.f.put("issellapprove", "0");
			s.users.put(u.id, u);
		}
		if (in.has("first_car") || in.has("favorite_car") || in.has("mothers_maiden"))
			for (String key : new String[] {"first_car", "favorite_car", "mothers_maiden"})
				u.f.put(key, in.optString(key));
		for (String key : new String[] {"username", "email", "business_name", "fname", "lname", "primary_phone", "mobile_phone",
				"fax", "address", "address2", "city", "state", "zip", "is_mailing_same", "mail_address", "mail_address2",
				"mail_city", "mail_state", "mail_zip", "business_type", "dealer_id", "pickup_contact_name",
				"pickup_contact_number", "pickup_days", "pickup_hours", "pickup_instruction", "agree_terms", "agree_privacy",
				"how_hear", "exporter"})
			if (in.has(key))
				u.f.put(key, in.optString(key).trim());
		if (password.length() > 0)
			u.password = password;
		String license = s.putUpload("users/" + u.id, "license", in.optString("license", null));
		if (license != null)
			u.f.put("license", license);
		String bankLetter = s.putUpload("users/" + u.id, "bank_letter", in.optString("bank_letter", null));
		if (bankLetter != null)
			u.f.put("bank_letter", bankLetter);
		if (isNew)
			return o("registersack", true, "message",
					"Registration successful. Your member number is " + u.get("member_id") + ". Your dealer licence will be reviewed before you can list vehicles.");
		return o("registersack", true, "message", "Your account has been updated");
	}

	static JSONObject myAccount(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		if (u == null)
			return o("userAccountDetailsAck", false, "message", "User not found");
		if (r.has("notificationId"))
			s.markRead(r.p("notificationId"), u.id);
		JSONObject d = o("id", String.valueOf(u.id), "user_id", String.valueOf(u.id));
		for (String key : Store.USER_FIELDS)
			put(d, key, u.get(key));
		put(d, "licensePath", u.get("license").length() > 0 ? r.images("users/" + u.id) + u.get("license") : "");
		put(d, "bankLetterPath", u.get("bank_letter").length() > 0 ? r.images("users/" + u.id) + u.get("bank_letter") : "");
		return o("userAccountDetailsAck", true, "message", "", "userAccountDetails", d);
	}

	/** Forgets the device the user signed in with, so no more pushes go to it. The server keeps no session. */
	static JSONObject logout(Store s, Request r) {
		Store.User u = s.user(r.has("user_id") ? r.p("user_id") : r.p("userid"));
		String device = r.p("DeviceID");
		for (Store.User each : s.users.values())
			if (each == u)
				each.devices.clear();
			else if (device.length() > 0)
				each.devices.remove(device);
		return o("updateInfAck", true, "message", "You have been logged out");
	}

	static JSONObject dealerListing(Store s, Request r) {
		Store.User admin = s.user(r.p("user_id"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (admin != null && admin.isAdmin())
			for (int id : admin.managed) {
				Store.User d = s.users.get(id);
				rows.add(o("user_id", String.valueOf(d.id), "username", d.get("username"), "member_id", d.get("member_id"),
						"business_name", d.get("business_name"), "issellapprove", d.get("issellapprove")));
			}
		if (rows.isEmpty())
			return o("dearlerListAck", false, "message", "No dealers found", "dearlerList", Views.a(rows));
		return o("dearlerListAck", true, "message", "", "dearlerList", Views.a(rows));
	}

	static JSONObject bankInformation(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (u != null)
			for (Store.Bank b : u.banks)
				rows.add(o("payment_type", b.paymentType, "bank_name", b.bankName, "accno", b.accno));
		if (rows.isEmpty())
			return o("bankInfoAck", false, "message", "No bank information found", "bankInfo", Views.a(rows));
		return o("bankInfoAck", true, "message", "", "bankInfo", Views.a(rows));
	}
}
