/*
 * Stand-in for the app's backend, which can't be had: the HTTP side of the replacement server. It
 * reads a request (query string plus a form body, chunked or not; the meaningless
 * "Content-Encoding: UTF-8" that ApiRequestMultipart sends is ignored), hands it to the action,
 * page or file it names, and answers. Actions always answer HTTP 200 with a JSON object: the app
 * drops non-200 answers without a word (api-contract 0.3).
 */
package replacement;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class HttpFront implements HttpHandler {
	/** One backend action: reads the request and the state, may change the state, answers a JSON object. */
	public interface Action {
		JSONObject run(Store s, Request r) throws Exception;
	}

	/** Path of the test hook that reloads the seed (ReplacementServer.reset). */
	static final String RESET_PATH = "/replacement/reset";

	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Object lock = new Object();
	private Store store;

	public HttpFront(Store store) {
		this.store = store;
		AccountActions.register(actions);
		AuctionActions.register(actions);
		BiddingActions.register(actions);
		NotificationActions.register(actions);
		SellerActions.register(actions);
		BargainActions.register(actions);
		TitleActions.register(actions);
	}

	public void reload() throws IOException {
		Store fresh = Seed.load(Seed.seedFile());
		synchronized (lock) {
			store = fresh;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null || host.length() == 0)
				host = "127.0.0.1:" + ex.getLocalAddress().getPort();
			String path = ex.getRequestURI().getRawPath();
			Request r = new Request(ex.getRequestMethod(), path, host);
			r.addForm(ex.getRequestURI().getRawQuery());
			byte[] body = Seed.readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 0 && (type == null || !(type.startsWith("multipart/") || type.contains("json"))))
				r.addForm(new String(body, "UTF-8"));

			if (path.endsWith("/userdetails.php") || path.endsWith("/auctiondetails.php")) {
				send(ex, 200, "application/json; charset=UTF-8", action(r).toString().getBytes("UTF-8"));
			} else if (path.startsWith("/images/")) {
				byte[] data;
				synchronized (lock) {
					data = Pages.file(store, Request.decode(path.substring("/images/".length())));
				}
				if (data == null)
					send(ex, 404, "text/plain; charset=UTF-8", "Not found".getBytes("UTF-8"));
				else
					send(ex, 200, Store.contentType(data), data);
			} else if (path.equals("/maps/api/geocode/json")) {
				JSONObject answer;
				synchronized (lock) {
					answer = Pages.geocode(store, r);
				}
				send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes("UTF-8"));
			} else if (path.endsWith("/payment.php")) {
				String html;
				synchronized (lock) {
					store.settle();
					html = BargainActions.paymentPage(store, r);
				}
				send(ex, 200, "text/html; charset=UTF-8", html.getBytes("UTF-8"));
			} else if (path.endsWith("/index.php")) {
				String html = Pages.article(r);
				send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8",
						(html == null ? Pages.html("Not found", "<p>There is no such page.</p>") : html).getBytes("UTF-8"));
			} else if (path.equals(RESET_PATH)) {
				reload();
				send(ex, 200, "application/json; charset=UTF-8", "{\"reset\":true}".getBytes("UTF-8"));
			} else if (path.equals("/")) {
				send(ex, 200, "text/html; charset=UTF-8", Pages.root().getBytes("UTF-8"));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "Not found".getBytes("UTF-8"));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(t).getBytes("UTF-8"));
			} catch (IOException ignored) {
				// The client went away.
			}
		} finally {
			ex.close();
		}
	}

	private JSONObject action(Request r) {
		String name = r.p("action");
		Action action = actions.get(name);
		try {
			if (action == null)
				return new JSONObject().put("message", "Unknown action " + name);
			synchronized (lock) {
				store.settle();
				return action.run(store, r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject o = new JSONObject();
			try {
				o.put("message", "The server could not handle " + name + " (" + e + ")");
			} catch (Exception ignored) {
				// put with a string cannot fail.
			}
			return o;
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
