/*
 * Boots the javax descriptor in one embedded Jetty ee8 server for the whole class, then drives its
 * servlets over HTTP and checks the effects in the MySQL backend. Setup seeds webjavax rows in
 * tprg and tusersession, and teardown stops the bean service and deletes those rows. All tests
 * share that server and data. The collector answers from data gathered in the background, so tests
 * poll until the awaited rows appear. Resetdata and reload requests force a fresh gather. Session
 * tests go through the container's session manager and TheSession's map.
 */
package com.fs.dev.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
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
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.eclipse.jetty.ee8.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;
import com.fs.bean.rmi.ClientBean;
import com.fs.bean.util.GlobalVariable;
import com.sun.net.httpserver.HttpServer;

/** Runs src/main/webapp/WEB-INF/web-javax.xml in an embedded Jetty 12 (ee8) and asks its servlets over HTTP. */
@Timeout(120)
class JavaxDescriptorTest {

	/**
	 * Database the tests seed and inspect directly over JDBC as root.
	 */
	private static final String DB = "jdbc:mysql://127.0.0.1:3306/backend?useSSL=false&allowPublicKeyRetrieval=true";
	/**
	 * Shared by all tests; the 5 s connect timeout and each request's 10 s timeout keep a dead
	 * server from using up the class Timeout.
	 */
	private static final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
	/**
	 * Because the field is static, JUnit injects one directory for the whole class; it holds the
	 * override descriptor.
	 */
	@TempDir
	static Path dir;
	/**
	 * Static so that the BeforeAll/AfterAll pair and every test share one running server and
	 * context.
	 */
	private static Server server;
	private static WebAppContext app;
	private static String base;
	/**
	 * Free loopback port picked at startup and handed to TheServletService as serviceport; the RMI
	 * test builds its URL from it.
	 */
	private static int servicePort;

	@BeforeAll
	static void start() throws Exception {
		// Deletes leftovers from an aborted run before inserting, so the inserts cannot collide;
		// the stale row, timed at 0, is the one the session test expects gone.
		sql("delete from tusersession where sessionid like 'webjavax-%'", "delete from tprg where progid like 'webjavax%'",
			"insert into tusersession (sessionid,category,relationid,transtime,createmillis) values ('webjavax-stale','webjavax','webjavax-old',0,0)",
			"insert into tprg (progid,product) values ('webjavax1','WEBJAVAXPROD1'),('webjavax2','WEBJAVAXPROD2')");
		// Binding port 0 makes the OS choose a free port; the socket is closed at once so the
		// service can bind that port.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			servicePort = free.getLocalPort();
		}
		// the descriptor's own serviceport, moved to a free one for the test
		Path override = Files.writeString(dir.resolve("override.xml"), "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"4.0\">"
			+ "<servlet><servlet-name>TheServletService</servlet-name><init-param><param-name>serviceport</param-name>"
			+ "<param-value>" + servicePort + "</param-value></init-param></servlet></web-app>");
		// Port 0 again: Jetty binds a free loopback port, which is read back from the connector
		// once started.
		server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		app = new WebAppContext();
		app.setContextPath("/");
		app.setResourceBase("src/main/webapp");
		// Made absolute, while the resource base stays relative, so the run is expected to start
		// from the project root.
		app.setDescriptor(Path.of("src/main/webapp/WEB-INF/web-javax.xml").toAbsolutePath().toString());
		// Jetty applies the override after the main descriptor, so only TheServletService's
		// serviceport init-param changes.
		app.addOverrideDescriptor(override.toString());
		// Jetty 12 mounts core handlers; get() hands it the one behind the ee8 context.
		server.setHandler(app.get());
		server.start();
		// base is the URL prefix every request helper builds on.
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterAll
	static void stop() throws Exception {
		// The type=stop request shuts down the bean service before Jetty stops; finally still
		// removes the seeded rows if either step throws.
		try {
			get("/TheServletService?type=stop");
			server.stop();
		} finally {
			sql("delete from tusersession where sessionid like 'webjavax-%'", "delete from tprg where progid like 'webjavax%'");
		}
	}

	private static HttpResponse<String> get(String path) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).timeout(Duration.ofSeconds(10)).build(), HttpResponse.BodyHandlers.ofString());
	}

	// the collector gathers in a thread of its own: asks again until the answer holds what is awaited
	private static HttpResponse<String> poll(String path, Predicate<String> until) throws Exception {
		HttpResponse<String> response = get(path);
		// Retries every 200 ms for up to 20 s. It returns the last response even if the predicate
		// never held, so the caller's assertion shows the body it saw.
		for (long end = System.currentTimeMillis() + 20000; !until.test(response.body()) && System.currentTimeMillis() < end; Thread.sleep(200)) {
			response = get(path);
		}
		return response;
	}

	private static void sql(String... statements) throws Exception {
		try (Connection conn = DriverManager.getConnection(DB, "root", "")) {
			// JDBC connections auto-commit by default, so each change is visible to other
			// connections once the call returns.
			for (String statement : statements) conn.createStatement().executeUpdate(statement);
		}
	}

	/**
	 * Counts tusersession rows matching a raw where clause that the caller writes as literal SQL.
	 */
	private static int count(String where) throws Exception {
		try (Connection conn = DriverManager.getConnection(DB, "root", "");
			ResultSet rs = conn.createStatement().executeQuery("select count(*) from tusersession where " + where)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void collectorAnswersTheRowsOfASectionFilteredByValueAndAgainAfterResetdata() throws Exception {
		String query = "/TheCollector?section=ProgramInfo&value=webjavax1&filter=progid&fields=progid,product";
		// Polled because the first request can arrive before the background gather has filled
		// ProgramInfo.
		String rows = poll(query, body -> body.contains("webjavax1")).body();
		assertTrue(rows.contains("<row><progid>webjavax1</progid><product>WEBJAVAXPROD1</product></row>"), rows);
		// The filter must drop the other seeded row and the tso001 row that the table is expected
		// to hold.
		assertFalse(rows.contains("webjavax2") || rows.contains("tso001"), rows);

		sql("update tprg set product = 'WEBJAVAXPROD8' where progid = 'webjavax1'");
		// Resetdata answers ok at once; the new product only shows after the re-gather, hence the
		// poll that follows.
		assertTrue(get("/TheCollector?typing=resetdata&section=ProgramInfo").body().contains("<message type=\"resetdata\"><body>ok</body></message>"));
		rows = poll(query, body -> body.contains("WEBJAVAXPROD8")).body();
		assertTrue(rows.contains("<row><progid>webjavax1</progid><product>WEBJAVAXPROD8</product></row>"), rows);
	}

	@Test
	void reloaderReloadsTheSectionAndSendsResetdataToEachCollectorUrl() throws Exception {
		// Capacity 4 bounds the recorded queries; add throws if a fifth arrives.
		BlockingQueue<String> asked = new ArrayBlockingQueue<>(4);
		// Second HTTP server that plays the remote collector and records the query string of each
		// request.
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().getQuery());
			// -1 means the response has no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		other.start();
		// COLLECTOR_URL points the reloader at the recording server; finally removes it so later
		// tests do not inherit it.
		GlobalVariable.setVariable("COLLECTOR_URL", "http://127.0.0.1:" + other.getAddress().getPort() + "/TheCollector");
		try {
			String query = "/TheCollector?section=ProgramInfo&value=webjavax2&filter=progid&fields=progid,product";
			// Makes sure ProgramInfo has been gathered before the reload.
			poll(query, body -> body.contains("webjavax2"));
			sql("update tprg set product = 'WEBJAVAXPROD7' where progid = 'webjavax2'");
			String answer = get("/TheReloader?type=reload&section=ProgramInfo").body();
			assertTrue(answer.contains("<message type=\"reload\"><body>ProgramInfo</body></message>"), answer);
			// The reloader must forward exactly this query to the collector URL; poll waits up to
			// 10 s and returns null if nothing came.
			assertEquals("typing=resetdata&section=ProgramInfo", asked.poll(10, TimeUnit.SECONDS));
			String rows = poll(query, body -> body.contains("WEBJAVAXPROD7")).body();
			assertTrue(rows.contains("<row><progid>webjavax2</progid><product>WEBJAVAXPROD7</product></row>"), rows);
		} finally {
			GlobalVariable.removeVariable("COLLECTOR_URL");
			other.stop(0);
		}
	}

	@Test
	void servletServiceStartsTheBeanServiceThatClientBeanReaches() throws Exception {
		// The port came in through the override descriptor, so a successful call also proves the
		// override took effect.
		String url = "rmi://localhost:" + servicePort + "/beanservice";
		String printed = Mains.run(ClientBean::main, url);
		assertTrue(printed.contains("email=tso@localhost") && printed.contains("groups=ADMIN"), printed);

		assertTrue(get("/TheServletService?type=stop").body().contains("<message type=\"result\"><body>ok</body></message>"));
		// While the service is stopped, the client must not get the record.
		assertFalse(Mains.run(ClientBean::main, url).contains("email=tso@localhost"));
		assertTrue(get("/TheServletService?type=start").body().contains("<message type=\"result\"><body>ok</body></message>"));
		assertTrue(Mains.run(ClientBean::main, url).contains("email=tso@localhost"));
	}

	@Test
	void staleSessionRowsGoAtStartAndASessionDestroyedInTheContainerPassesThroughTheSession() throws Exception {
		// Checked first: the stale row seeded in setup must already be gone once the context has
		// started.
		assertEquals(0, count("sessionid = 'webjavax-stale'"));

		// This request opens an HTTP session, whose id Jetty sends in Set-Cookie.
		HttpResponse<String> response = poll("/TheCollector?section=ProgramInfo&value=tso", body -> body.contains("<row>"));
		String cookie = response.headers().firstValue("Set-Cookie").orElse("");
		assertTrue(cookie.startsWith("JSESSIONID="), cookie);
		// Drops everything from the first dot or semicolon; for example, JSESSIONID=abc.node0;
		// Path=/ gives abc.
		String id = cookie.substring("JSESSIONID=".length()).replaceAll("[.;].*", "");
		// TheSession keys its map by the container session id, so session creation must already
		// have registered it.
		assertTrue(TheSession.sessions().containsKey(id), TheSession.sessions().keySet().toString());
		// Linked to the live session through relationid, with current times unlike the stale row.
		sql("insert into tusersession (sessionid,category,relationid,transtime,createmillis) values ('webjavax-live','webjavax','" + id + "'," + System.currentTimeMillis() + "," + System.currentTimeMillis() + ")");

		// Invalidating through the session manager runs the container's destroy path, which must
		// drop the id from TheSession and delete the row.
		app.getSessionHandler().getSessionManager().invalidate(id);
		assertFalse(TheSession.sessions().containsKey(id));
		// Row removal can lag the invalidation, so the count is rechecked every 100 ms for up to
		// 10 s.
		for (long end = System.currentTimeMillis() + 10000; count("sessionid = 'webjavax-live'") > 0 && System.currentTimeMillis() < end; Thread.sleep(100)) {
		}
		assertEquals(0, count("sessionid = 'webjavax-live'"));
	}
}
