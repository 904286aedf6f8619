/*
 * Drives the mains of URLGetter, URLPoster, URLPutter and URLDeleter against a RecordingServer and
 * checks what arrived there: method, path, query, headers and body, plus the "result = got
 * <METHOD>" text returned for the reply. The 30-second timeout stops a test whose request hangs.
 */
package com.fs.dev.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;

/** The commons-httpclient 3 commands against a local server. */
@Timeout(30)
class URLHandlerTest {

	/**
	 * A new server for each test, so no field carries a request over from another test.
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
		// -user is not sent as a header; it goes into the query ahead of -pr's a=1. -hd name=value
		// becomes a header, and -bu/-bp become Basic credentials.
		String out = Mains.run(URLGetter::main, "-url", server.url("/api"), "-pr", "a=1", "-user", "webuser", "-hd", "X-Tag=t1", "-bu", "webuser", "-bp", "pw");
		assertEquals("GET", server.method);
		assertEquals("user=webuser&a=1", server.query);
		assertEquals("t1", server.header("X-Tag"));
		// Base64 of "webuser:pw"; getBytes uses the platform charset, which gives the same bytes
		// for these ASCII characters.
		assertEquals("Basic " + Base64.getEncoder().encodeToString("webuser:pw".getBytes()), server.header("Authorization"));
		assertTrue(out.contains("result = got GET"), out);
	}

	@Test
	void posterSendsFormMultipartAndStream(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("doc.txt"), "doc file body");
		// Without -f, the parameters go as a urlencoded form body, with user again placed first.
		String out = Mains.run(URLPoster::main, "-url", server.url("/api"), "-pr", "a=1", "-user", "webuser");
		assertEquals("POST", server.method);
		assertEquals("user=webuser&a=1", server.body);
		assertTrue(server.header("Content-Type").startsWith("application/x-www-form-urlencoded"));
		assertTrue(out.contains("result = got POST"), out);

		// The same server serves all three calls in this test, and each check reads only the
		// latest request. With -f name=path, the post becomes multipart, and the text before '='
		// names the file part.
		Mains.run(URLPoster::main, "-url", server.url("/api"), "-f", "doc=" + file, "-pr", "a=1");
		assertTrue(server.header("Content-Type").startsWith("multipart/form-data; boundary="), server.header("Content-Type"));
		assertTrue(server.body.contains("name=\"doc\"; filename=\"doc.txt\""), server.body);
		// The -pr parameter a travels as its own part beside the file.
		assertTrue(server.body.contains("doc file body") && server.body.contains("name=\"a\""), server.body);

		// -stream with -file sends the file's bytes raw as the body, so a=1 moves to the query; no
		// -user is given, so the query holds only a=1.
		Mains.run(URLPoster::main, "-url", server.url("/api"), "-file", file.toString(), "-stream", "-pr", "a=1");
		assertEquals("POST", server.method);
		assertEquals("a=1", server.query);
		assertEquals("doc file body", server.body);
	}

	@Test
	void putterPutsTheFileParts(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("doc.txt"), "doc put body");
		// PUT with -f is multipart as well, and -user arrives as a form part named user instead of
		// a query parameter.
		String out = Mains.run(URLPutter::main, "-url", server.url("/api"), "-f", "doc=" + file, "-user", "webuser");
		assertEquals("PUT", server.method);
		assertTrue(server.header("Content-Type").startsWith("multipart/form-data; boundary="), server.header("Content-Type"));
		assertTrue(server.body.contains("name=\"doc\"; filename=\"doc.txt\"") && server.body.contains("doc put body"), server.body);
		assertTrue(server.body.contains("name=\"user\""), server.body);
		assertTrue(out.contains("result = got PUT"), out);
	}

	@Test
	void deleterSendsParametersInTheQuery() throws Exception {
		// The parameters go to the query in user-first order, and the path keeps the /7 given in
		// -url.
		String out = Mains.run(URLDeleter::main, "-url", server.url("/api/7"), "-pr", "id=7", "-user", "webuser");
		assertEquals("DELETE", server.method);
		assertEquals("/api/7", server.path);
		assertEquals("user=webuser&id=7", server.query);
		assertTrue(out.contains("result = got DELETE"), out);
	}
}
