/*
 * Runs the HTTPGetter, HTTPPoster, HTTPPutter, HTTPPatcher and HTTPDeleter commands against a
 * RecordingServer that is started before each test and closed after it. The server records the
 * method, path, query, body and headers of the last request. It answers with got followed by the
 * method, which each command prints after result =. The checks cover query and form parameters,
 * custom headers, basic authentication, a proxy, saving the body to a file, multipart uploads, and
 * a raw body with its content type.
 */
package com.fs.dev.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;

/** The HttpClient 4 commands against a local server. */
@Timeout(30)
class HTTPHandlerTest {

	/**
	 * A new server is made for each test, so the recorded fields belong to that test's requests.
	 */
	private RecordingServer server;

	@BeforeEach
	void start() throws Exception {
		server = new RecordingServer();
	}

	@AfterEach
	void stop() {
		server.close();
	}

	@Test
	void getterSendsParametersHeadersAndBasicAuth() throws Exception {
		// -user is sent as an ordinary parameter next to -pr, while -bu and -bp supply the basic
		// authentication.
		String out = Mains.run(HTTPGetter::main, "-url", server.url("/api"), "-pr", "a=1", "-user", "webuser", "-hd", "X-Tag=t1", "-bu", "webuser", "-bp", "pw");
		assertEquals("GET", server.method);
		assertEquals("a=1&user=webuser", server.query);
		assertEquals("t1", server.header("X-Tag"));
		// The expected header is Basic followed by the Base64 of user:password.
		assertEquals("Basic " + Base64.getEncoder().encodeToString("webuser:pw".getBytes()), server.header("Authorization"));
		assertTrue(out.contains("result = got GET"), out);

		try (RecordingServer proxy = new RecordingServer()) {
			// -hx and -px route the request through the second server as a proxy, which must see
			// the GET for /api.
			Mains.run(HTTPGetter::main, "-url", server.url("/api"), "-hx", "127.0.0.1", "-px", String.valueOf(URI.create(proxy.url("/")).getPort()));
			assertEquals("GET", proxy.method);
			assertEquals("/api", proxy.path);
		}
	}

	@Test
	void getterSavesTheBodyAsTheFile(@TempDir Path dir) throws Exception {
		Path saved = dir.resolve("body.txt");
		// With -file the response body is written to the file.
		Mains.run(HTTPGetter::main, "-url", server.url("/api"), "-file", saved.toString());
		assertEquals("got GET", Files.readString(saved));
	}

	@Test
	void posterSendsFormMultipartAndStream(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("doc.txt"), "doc file body");
		String out = Mains.run(HTTPPoster::main, "-url", server.url("/api"), "-pr", "a=1", "-user", "webuser");
		assertEquals("POST", server.method);
		// Without files the parameters go in a urlencoded form body, with user among them.
		assertEquals("a=1&user=webuser", server.body);
		assertTrue(server.header("Content-Type").startsWith("application/x-www-form-urlencoded"));
		assertTrue(out.contains("result = got POST"), out);

		// -f name=path adds the file as a multipart part with that name, next to the -pr fields.
		Mains.run(HTTPPoster::main, "-url", server.url("/api"), "-f", "doc=" + file, "-pr", "a=1");
		assertTrue(server.header("Content-Type").startsWith("multipart/form-data"));
		assertTrue(server.body.contains("name=\"doc\"; filename=\"doc.txt\""), server.body);
		assertTrue(server.body.contains("doc file body") && server.body.contains("name=\"a\""), server.body);

		// -file with -stream sends the file as a part named attachfile1.
		Mains.run(HTTPPoster::main, "-url", server.url("/api"), "-file", file.toString(), "-stream", "-pr", "a=1");
		assertTrue(server.header("Content-Type").startsWith("multipart/form-data"));
		assertTrue(server.body.contains("name=\"attachfile1\"") && server.body.contains("doc file body"), server.body);
		assertTrue(server.body.contains("name=\"a\""), server.body);
	}

	@Test
	void putterPutsTheFileWithParameters(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("doc.txt"), "doc put body");
		// The PUT body is multipart and carries both the file and the user parameter.
		String out = Mains.run(HTTPPutter::main, "-url", server.url("/api"), "-file", file.toString(), "-user", "webuser");
		assertEquals("PUT", server.method);
		assertTrue(server.body.contains("filename=\"doc.txt\"") && server.body.contains("doc put body"), server.body);
		assertTrue(server.body.contains("name=\"user\""), server.body);
		assertTrue(out.contains("result = got PUT"), out);
	}

	@Test
	void patcherSendsTheData() throws Exception {
		// -data is sent as the raw body, with -type as its exact Content-Type.
		String out = Mains.run(HTTPPatcher::main, "-url", server.url("/api"), "-data", "{\"a\":1}", "-type", "application/json");
		assertEquals("PATCH", server.method);
		assertEquals("{\"a\":1}", server.body);
		assertEquals("application/json", server.header("Content-Type"));
		assertTrue(out.contains("result = got PATCH"), out);
	}

	@Test
	void deleterSendsParametersInTheQuery() throws Exception {
		// For DELETE the parameters are appended to the query string, and the path stays as given.
		String out = Mains.run(HTTPDeleter::main, "-url", server.url("/api/7"), "-pr", "id=7", "-user", "webuser");
		assertEquals("DELETE", server.method);
		assertEquals("/api/7", server.path);
		assertEquals("id=7&user=webuser", server.query);
		assertTrue(out.contains("result = got DELETE"), out);
	}
}
