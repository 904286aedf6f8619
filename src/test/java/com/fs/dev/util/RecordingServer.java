/*
 * A test HTTP server: tests point a client at url(path), let the call return, then read what
 * arrived from the public fields; close stops it. The handler overwrites every field on each
 * request, so the fields describe only the most recent one.
 */
package com.fs.dev.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

/** HTTP server on a free port of 127.0.0.1 that keeps the last request it got and answers "got <METHOD>". */
public class RecordingServer implements AutoCloseable {

	/**
	 * Volatile because the server thread writes these fields and the test thread reads them; they
	 * stay null until the first request.
	 */
	public volatile String method, query, path, body;
	public volatile Headers headers;
	private final HttpServer server;

	public RecordingServer() throws IOException {
		// Port 0 lets the system pick a free port, which url reads back; a backlog of 0 uses the
		// system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] in = exchange.getRequestBody().readAllBytes();
			// Every field is set before the response goes out, so once the client has its answer,
			// the test sees the values of that request.
			method = exchange.getRequestMethod();
			path = exchange.getRequestURI().getPath();
			// Raw, so percent escapes stay as the client sent them; null when the URL has no
			// query.
			query = exchange.getRequestURI().getRawQuery();
			headers = exchange.getRequestHeaders();
			body = new String(in, StandardCharsets.UTF_8);
			byte[] out = ("got " + method).getBytes(StandardCharsets.UTF_8);
			// The length is the byte count of the reply, e.g. 7 for "got GET".
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		// Started here, so the server answers as soon as the constructor returns.
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public String header(String name) {
		// Throws NullPointerException before any request, while headers is still null; names match
		// regardless of case.
		return headers.getFirst(name);
	}

	@Override
	public void close() {
		// A delay of 0 stops at once, without waiting for open exchanges.
		server.stop(0);
	}
}
