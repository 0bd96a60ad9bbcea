/*
 * Stand-in for the app's backend, which can't be had: a small replacement server on 127.0.0.1 that
 * answers the app's userdetails.php / auctiondetails.php actions, its web pages (terms, privacy,
 * payment stand-in), its images and the reverse geocoder used at sign-up, from state kept in memory
 * and seeded from stubs/server/seed.json.
 *
 * On its own: java -cp <test classes>:<android-all jar> replacement.ReplacementServer [port]
 * In tests: ReplacementServer.ensureStarted() once, ReplacementServer.reset() before each test.
 */
package replacement;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpServer;

public class ReplacementServer {
	private static HttpServer server;
	private static HttpFront front;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("milatro.server.port", 8080);
		start(port, false);
		System.out.println("Replacement server running at http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Starts the server of this class loader on the port of the system property milatro.server.port
	 * (8080 when unset). When that port is already bound, another class loader's server (or another
	 * process) is taken to be serving it.
	 */
	public static synchronized void ensureStarted() {
		if (server != null)
			return;
		try {
			start(port(), true);
		} catch (BindException e) {
			// Already serving.
		} catch (IOException e) {
			throw new IllegalStateException("Replacement server did not start: " + e, e);
		}
	}

	/**
	 * Reloads the seed, so each test starts from the same state. It goes through the server's own
	 * reset path, so it also reaches a server that another class loader started.
	 */
	public static synchronized void reset() {
		try {
			if (front != null) {
				front.reload();
				return;
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + HttpFront.RESET_PATH)
					.openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(60000);
			InputStream in = c.getInputStream();
			Seed.readAll(in);
			in.close();
			if (c.getResponseCode() != 200)
				throw new IOException("reset answered " + c.getResponseCode());
		} catch (IOException e) {
			throw new IllegalStateException("Replacement server could not reset: " + e, e);
		}
	}

	private static int port() {
		return Integer.getInteger("milatro.server.port", 8080);
	}

	private static void start(int port, final boolean daemon) throws IOException {
		HttpFront handler = new HttpFront(Seed.load(Seed.seedFile()));
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		s.createContext("/", handler);
		ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "replacement-server");
				t.setDaemon(daemon);
				return t;
			}
		});
		s.setExecutor(pool);
		if (daemon)
			startDaemon(s);
		else
			s.start();
		server = s;
		front = handler;
	}

	/** The server's dispatcher thread takes its daemon flag from the thread that starts it: tests must not be kept alive by it. */
	private static void startDaemon(final HttpServer s) throws IOException {
		Thread starter = new Thread(new Runnable() {
			@Override
			public void run() {
				s.start();
			}
		}, "replacement-server-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("interrupted while starting", e);
		}
	}
}
