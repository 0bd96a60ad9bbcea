/*
 * Stand-in for the app's backend, which can't be had: one request to the replacement server, with
 * the query string and the form body merged the way PHP's $_REQUEST merges them (the body wins).
 */
package replacement;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public final String method, path;
	/** "http://<Host header>/": every URL handed out is built on it. */
	public final String base;
	public final Map<String, String> params = new LinkedHashMap<String, String>();

	public Request(String method, String path, String host) {
		this.method = method;
		this.path = path;
		this.base = "http://" + host + "/";
	}

	/** The parameter's value, or "" when it was not sent. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	public String images(String dir) {
		return base + "images/" + dir + "/";
	}

	/** Rows [start, start+count) when the caller pages, else every row. */
	public <T> List<T> page(List<T> rows) {
		int start = Math.max(0, Store.id(p("start")));
		int count = has("count") ? Store.id(p("count")) : -1;
		if (count < 0)
			count = rows.size();
		if (start >= rows.size())
			return new ArrayList<T>();
		return new ArrayList<T>(rows.subList(start, Math.min(rows.size(), start + count)));
	}

	/**
	 * Adds the pairs of a urlencoded text. The app's ApiRequestMultipart writes "vehicleImages=" + an
	 * encoded JSON array with no '&' after it, so whatever follows the array is read as a pair of its
	 * own.
	 */
	public void addForm(String raw) {
		if (raw == null)
			return;
		for (String pair : raw.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (name.equals("vehicleImages")) {
				int end = jsonEnd(value);
				if (end > 0 && end < value.length()) {
					String rest = value.substring(end);
					value = value.substring(0, end);
					int restEq = rest.indexOf('=');
					if (restEq > 0)
						params.put(rest.substring(0, restEq), rest.substring(restEq + 1));
				}
			}
			if (name.length() > 0)
				params.put(name, value);
		}
	}

	/** Index just past the JSON array or object the text starts with, or -1. */
	static int jsonEnd(String text) {
		int depth = 0;
		boolean inString = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (inString) {
				if (c == '\\')
					i++;
				else if (c == '"')
					inString = false;
			} else if (c == '"') {
				inString = true;
			} else if (c == '[' || c == '{') {
				depth++;
			} else if (c == ']' || c == '}') {
				depth--;
				if (depth == 0)
					return i + 1;
			} else if (depth == 0 && !Character.isWhitespace(c)) {
				return -1;
			}
		}
		return -1;
	}

	/** URL-decoding that keeps a malformed %-sequence as it is instead of failing. */
	public static String decode(String s) {
		if (s.indexOf('%') < 0 && s.indexOf('+') < 0)
			return s;
		ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else if (c < 0x80) {
				out.write(c);
			} else {
				int end = Character.isHighSurrogate(c) && i + 1 < s.length() ? i + 2 : i + 1;
				byte[] b = s.substring(i, end).getBytes(UTF8);
				out.write(b, 0, b.length);
				i = end - 1;
			}
		}
		return new String(out.toByteArray(), UTF8);
	}

	private static int hex(char c) {
		if (c >= '0' && c <= '9')
			return c - '0';
		if (c >= 'a' && c <= 'f')
			return c - 'a' + 10;
		if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		return -1;
	}
}
