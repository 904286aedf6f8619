/*
 * Runs the jakarta web.xml in an embedded Jetty ee10 context, starting a fresh server in each test
 * and calling its servlets over HTTP. The collector and session tests seed and clean their own
 * webxml rows in tprg and tusersession. The viewer test serves files from a temporary web root.
 * Each test stops its server in finally, so ports and sessions do not carry over.
 */
package com.fs.dev.servlet.jakarta;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.function.Predicate;

import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Runs src/main/webapp/WEB-INF/web.xml in an embedded Jetty 12 (ee10) and asks its servlets over HTTP. */
@Timeout(90)
class JakartaDescriptorTest {

	private static final String DB = "jdbc:mysql://127.0.0.1:3306/backend?useSSL=false&allowPublicKeyRetrieval=true";
	/**
	 * Resolved once to an absolute path, so the descriptor is found whatever web root a test
	 * passes in.
	 */
	private static final String DESCRIPTOR = Path.of("src/main/webapp/WEB-INF/web.xml").toAbsolutePath().toString();
	/**
	 * JUnit builds a new instance per test method by default, so each test gets its own client.
	 */
	private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

	/**
	 * Starts a server on a free loopback port with web.xml and the given root; the caller must
	 * stop it.
	 */
	private static Server start(Path webroot) throws Exception {
		Server server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		WebAppContext app = new WebAppContext();
		app.setContextPath("/");
		// The root decides where the servlets look for files, such as uploadedFiles in the viewer
		// test.
		app.setBaseResourceAsPath(webroot);
		app.setDescriptor(DESCRIPTOR);
		server.setHandler(app);
		server.start();
		return server;
	}

	private static String base(Server server) {
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	private HttpResponse<String> get(String url) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).build(), HttpResponse.BodyHandlers.ofString());
	}

	// the collector gathers in a thread of its own: asks again until the answer holds what is awaited
	private HttpResponse<String> poll(String url, Predicate<String> until) throws Exception {
		HttpResponse<String> response = get(url);
		// Every 200 ms for up to 20 s; the last response comes back whether or not the predicate
		// held.
		for (long end = System.currentTimeMillis() + 20000; !until.test(response.body()) && System.currentTimeMillis() < end; Thread.sleep(200)) {
			response = get(url);
		}
		return response;
	}

	private static void sql(String... statements) throws Exception {
		try (Connection conn = DriverManager.getConnection(DB, "root", "")) {
			for (String statement : statements) conn.createStatement().executeUpdate(statement);
		}
	}

	@Test
	void collectorAnswersTheRowsOfASectionFilteredByValueAndAgainAfterResetdata() throws Exception {
		// Deletes first, so rows left by a run that died before cleanup cause no duplicate keys.
		sql("delete from tprg where progid like 'webxml%'", "insert into tprg (progid,product) values ('webxml1','WEBXMLPROD1'),('webxml2','WEBXMLPROD2')");
		Server server = start(Path.of("src/main/webapp"));
		try {
			String url = base(server) + "/TheCollector?section=ProgramInfo&value=webxml1&filter=progid&fields=progid,product";
			String rows = poll(url, body -> body.contains("webxml1")).body();
			assertTrue(rows.contains("<row><progid>webxml1</progid><product>WEBXMLPROD1</product></row>"), rows);
			assertFalse(rows.contains("webxml2") || rows.contains("tso001"), rows);

			// Non-ASCII text checks that the product value survives the database, the re-gather
			// and the HTTP answer unchanged.
			sql("update tprg set product = 'JDไทย9' where progid = 'webxml1'");
			assertTrue(get(base(server) + "/TheCollector?typing=resetdata&section=ProgramInfo").body().contains("<message type=\"resetdata\"><body>ok</body></message>"));
			rows = poll(url, body -> body.contains("JDไทย9")).body();
			assertTrue(rows.contains("<row><progid>webxml1</progid><product>JDไทย9</product></row>"), rows);

			// fields is product</row> percent-encoded; a field name holding markup must get an
			// error root instead of rows.
			String refused = get(base(server) + "/TheCollector?section=ProgramInfo&value=webxml1&filter=progid&fields=product%3C%2Frow%3E").body();
			assertTrue(refused.contains("<root type=\"error\"><body>The filter is invalid</body></root>"), refused);
		} finally {
			server.stop();
			sql("delete from tprg where progid like 'webxml%'");
		}
	}

	@Test
	void sessionCreatedAndDestroyedInTheContainerPassesThroughTheSession() throws Exception {
		Server server = start(Path.of("src/main/webapp"));
		try {
			HttpResponse<String> response = poll(base(server) + "/TheCollector?section=ProgramInfo&value=tso", body -> body.contains("<row>"));
			String cookie = response.headers().firstValue("Set-Cookie").orElse("");
			assertTrue(cookie.startsWith("JSESSIONID="), cookie);
			// Cut at the first dot or semicolon, leaving the bare id that TheSession uses as its
			// key.
			String id = cookie.substring("JSESSIONID=".length()).replaceAll("[.;].*", "");
			assertTrue(TheSession.sessions().containsKey(id), TheSession.sessions().keySet().toString());
			// relationid carries the container id, linking this row to the session about to be
			// invalidated.
			sql("insert into tusersession (sessionid,category,relationid,userid) values ('webxml-s1','webxml','" + id + "','webxml')");

			((WebAppContext) server.getHandler()).getSessionHandler().invalidate(id);
			assertFalse(TheSession.sessions().containsKey(id));
			boolean removed = false;
			// Reads the count again every 100 ms for up to 10 s; if rs.next() is false, removed
			// stays false.
			for (long end = System.currentTimeMillis() + 10000; !removed && System.currentTimeMillis() < end; Thread.sleep(100)) {
				try (Connection conn = DriverManager.getConnection(DB, "root", "");
					ResultSet rs = conn.createStatement().executeQuery("select count(*) from tusersession where sessionid = 'webxml-s1'")) {
					removed = rs.next() && rs.getInt(1) == 0;
				}
			}
			assertTrue(removed, "the row of the destroyed session is still in tusersession");
		} finally {
			server.stop();
			sql("delete from tusersession where sessionid = 'webxml-s1'");
		}
	}

	@Test
	void viewerReturnsAnUploadedImageWhole(@TempDir Path webroot) throws Exception {
		// Sixteen bytes that must come back whole from both the plain and the stored file.
		byte[] image = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R' };
		Path uploaded = Files.createDirectories(webroot.resolve("uploadedFiles"));
		Files.write(uploaded.resolve("plain.png"), image);
		// the stored form: four 0xFF bytes in front, the real first four bytes at the end
		byte[] stored = new byte[image.length + 4];
		// Worked layout of the 20 bytes: bytes 0-3 are -1, bytes 4-15 are image[4..15], and bytes
		// 16-19 are image[0..3].
		System.arraycopy(new byte[] { -1, -1, -1, -1 }, 0, stored, 0, 4);
		System.arraycopy(image, 4, stored, 4, image.length - 4);
		System.arraycopy(image, 0, stored, image.length, 4);
		Files.write(uploaded.resolve("photo.fsg"), stored);
		Server server = start(webroot);
		try {
			// plain.png is asked for with its extension and served as stored; photo has none and
			// must resolve to photo.fsg with its bytes put back in order.
			for (String name : new String[] { "plain.png", "photo" }) {
				HttpResponse<byte[]> response = client.send(HttpRequest.newBuilder(URI.create(base(server) + "/TheViewer?image=" + name))
					.timeout(Duration.ofSeconds(10)).build(), HttpResponse.BodyHandlers.ofByteArray());
				assertEquals(200, response.statusCode());
				// Content-Length must be 16, the restored length, not the 20 bytes on disk.
				assertEquals(String.valueOf(image.length), response.headers().firstValue("Content-Length").orElse(""));
				assertArrayEquals(image, response.body(), name);
			}
		} finally {
			server.stop();
		}
	}
}
