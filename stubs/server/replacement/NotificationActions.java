/*
 * Stand-in for the app's backend, which can't be had: the notification actions of the replacement
 * server (notificationcount, notificationdetail, readnotification, deletenotification).
 */
package replacement;

import static replacement.Views.o;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActions {
	public static void register(Map<String, HttpFront.Action> m) {
		m.put("notificationcount", NotificationActions::count);
		m.put("notificationdetail", NotificationActions::detail);
		m.put("readnotification", NotificationActions::read);
		m.put("deletenotification", NotificationActions::delete);
	}

	/** Unread notifications of the user. */
	static JSONObject count(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		return o("noteCount", String.valueOf(u == null ? 0 : s.unreadCount(u.id)));
	}

	/** Newest first, every key in every row (the app reads some of them without a null check). */
	static JSONObject detail(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		if (u == null)
			return o("notiAck", false, "message", "User not found", "notification", new JSONArray());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Notification n : s.notificationsOf(u.id))
			rows.add(o("id", String.valueOf(n.id), "text", n.text, "type", n.type, "added_date", Store.date(n.added),
					"description", n.description, "list_user_id", Views.idText(n.listingId), "readflag", n.read ? "1" : "0",
					"link", n.link.length() == 0 || n.link.startsWith("http") ? n.link : r.base + n.link));
		return o("notiAck", true, "message", "", "notification", Views.a(rows));
	}

	/** The ids the app joins into "ids" (comma-separated; ';' and spaces are taken too). */
	private static Set<Integer> ids(Request r) {
		Set<Integer> ids = new HashSet<Integer>();
		for (String id : r.p("ids").split("[,; ]+"))
			if (Store.id(id) > 0)
				ids.add(Store.id(id));
		return ids;
	}

	static JSONObject read(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		Set<Integer> ids = ids(r);
		int done = 0;
		for (Store.Notification n : s.notifications)
			if (u != null && n.userId == u.id && ids.contains(n.id)) {
				n.read = true;
				done++;
			}
		if (done == 0)
			return o("notiAck", false, "message", "No matching notification was found");
		return o("notiAck", true, "message", done == 1 ? "Notification marked as read" : done + " notifications marked as read");
	}

	static JSONObject delete(Store s, Request r) {
		Store.User u = s.user(r.p("user_id"));
		Set<Integer> ids = ids(r);
		int done = 0;
		for (Iterator<Store.Notification> it = s.notifications.iterator(); it.hasNext();) {
			Store.Notification n = it.next();
			if (u != null && n.userId == u.id && ids.contains(n.id)) {
				it.remove();
				done++;
			}
		}
		if (done == 0)
			return o("notiAck", false, "message", "No matching notification was found");
		return o("notiAck", true, "message", done == 1 ? "Notification deleted" : done + " notifications deleted");
	}
}
