/*
 * Sends a multipart POST through an embedded Jetty server to check SmartUpload and GlobalBean
 * together. The server listens on a free loopback port and hosts one anonymous servlet. That
 * servlet wraps the request in a minimal PageContext, parses the body into a temp directory and
 * lets GlobalBean.obtain read the parsed fields. It then writes what it sees as one pipe-separated
 * line. The test posts a hand-built multipart body with HttpClient and compares that line. Page
 * routes every attribute call to request scope.
 */
package com.fs.bean.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.fs.dev.upload.jakarta.SmartUpload;

import jakarta.el.ELContext;
import jakarta.servlet.Servlet;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.el.ExpressionEvaluator;
import jakarta.servlet.jsp.el.VariableResolver;

class GlobalBeanUploadTest {

	@Test
	@Timeout(60)
	void multipartPostThroughSmartUploadGivesItsFieldsToGlobalBeanAndItsFile(@TempDir Path temp) throws Exception {
		// what a JSP page does with an upload: new SmartUpload(pageContext), parse, then GlobalBean.obtain(uploader)
		HttpServlet page = new HttpServlet() {
			@Override
			protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
				// The temp directory is where SmartUpload may spill file parts; JUnit deletes it
				// after the test.
				SmartUpload uploader = new SmartUpload(new Page(request, response), temp.toFile());
				try {
					uploader.parseRequest(request);
				} catch (Exception ex) {
					// doPost may only throw IOException or ServletException, so parse failures are
					// wrapped. Jetty then answers with an error status, and the status assertion
					// shows the body as its message.
					throw new IOException(ex);
				}
				GlobalBean global = new GlobalBean();
				// obtain comes after parseRequest, because the form fields exist only once the
				// body has been parsed.
				global.obtain(uploader);
				List<FileItem> files = uploader.getFiles();
				// files.get(0) throws when no file part was parsed, which turns into an error
				// response rather than a wrong line.
				response.getWriter().print(global.getFsAction() + "|" + global.getFsProg() + "|" + global.getFsVar("other") + "|"
					+ files.size() + "|" + files.get(0).getName() + "|" + files.get(0).getString());
			}
		};
		// Port 0 lets the OS pick a free port, read back after start from the first connector.
		Server server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(page), "/upload");
		server.setHandler(context);
		server.start();
		try {
			// Each part starts with "--XyZ" and CRLF, and "--XyZ--" closes the body. The boundary
			// must match the one in the Content-Type header.
			String body = "--XyZ\r\nContent-Disposition: form-data; name=\"fsAction\"\r\n\r\nupdate\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"fsProg\"\r\n\r\nuploadprog\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"other\"\r\n\r\nnot a global field\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"note.txt\"\r\nContent-Type: text/plain\r\n\r\nhello upload\r\n"
				+ "--XyZ--\r\n";
			HttpRequest post = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/upload"))
				.timeout(Duration.ofSeconds(10)).header("Content-Type", "multipart/form-data; boundary=XyZ")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build();
			HttpResponse<String> response = HttpClient.newHttpClient().send(post, HttpResponse.BodyHandlers.ofString());
			assertEquals(200, response.statusCode(), response.body());
			// fsAction and fsProg land in GlobalBean, while "other" is not one of its fields, so
			// getFsVar gives null. Only the photo part has a filename, so there is one file,
			// note.txt, holding "hello upload".
			assertEquals("update|uploadprog|null|1|note.txt|hello upload", response.body());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}

	/** The parts of a JSP page context that SmartUpload reads: the request, the response and the servlet context. */
	private static class Page extends PageContext {
		private final HttpServletRequest request;
		private final HttpServletResponse response;

		Page(HttpServletRequest request, HttpServletResponse response) {
			this.request = request;
			this.response = response;
		}

		public ServletRequest getRequest() { return request; }
		public ServletResponse getResponse() { return response; }
		/**
		 * The servlet context and session come from the live request, so they belong to the Jetty
		 * context serving the call.
		 */
		public ServletContext getServletContext() { return request.getServletContext(); }
		public HttpSession getSession() { return request.getSession(); }
		/**
		 * initialize and release do nothing because the request and response come from the
		 * constructor instead.
		 */
		public void initialize(Servlet servlet, ServletRequest request, ServletResponse response, String errorPageURL, boolean needsSession, int bufferSize, boolean autoFlush) { }
		public void release() { }
		/**
		 * The remaining members return null or throw UnsupportedOperationException, so an
		 * unexpected call shows up as a null or fails loudly.
		 */
		public Object getPage() { return null; }
		public Exception getException() { return null; }
		public ServletConfig getServletConfig() { return null; }
		public void forward(String relativeUrlPath) { throw new UnsupportedOperationException(); }
		public void include(String relativeUrlPath) { throw new UnsupportedOperationException(); }
		public void include(String relativeUrlPath, boolean flush) { throw new UnsupportedOperationException(); }
		public void handlePageException(Exception e) { throw new UnsupportedOperationException(e); }
		public void handlePageException(Throwable t) { throw new UnsupportedOperationException(t); }
		/**
		 * Every attribute method ignores the scope argument and uses request attributes, so page,
		 * session and application scope all collapse into the request.
		 */
		public void setAttribute(String name, Object value) { request.setAttribute(name, value); }
		public void setAttribute(String name, Object value, int scope) { request.setAttribute(name, value); }
		public Object getAttribute(String name) { return request.getAttribute(name); }
		public Object getAttribute(String name, int scope) { return request.getAttribute(name); }
		public Object findAttribute(String name) { return request.getAttribute(name); }
		public void removeAttribute(String name) { request.removeAttribute(name); }
		public void removeAttribute(String name, int scope) { request.removeAttribute(name); }
		/**
		 * Every name reports REQUEST_SCOPE, even one with no attribute set, matching the methods
		 * above.
		 */
		public int getAttributesScope(String name) { return REQUEST_SCOPE; }
		public Enumeration<String> getAttributeNamesInScope(int scope) { return request.getAttributeNames(); }
		public JspWriter getOut() { return null; }
		public ExpressionEvaluator getExpressionEvaluator() { return null; }
		public VariableResolver getVariableResolver() { return null; }
		public ELContext getELContext() { return null; }
	}
}
