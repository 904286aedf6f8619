// Stand-in for org.apache.commons.fileupload.servlet.jakarta.ServletFileUpload (the jakarta servlet flavour of
// commons-fileupload's ServletFileUpload, not served by any registry). Hands the work on to commons-fileupload 1.6.0.
package org.apache.commons.fileupload.servlet.jakarta;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.UploadContext;

public class ServletFileUpload extends FileUpload {

	public ServletFileUpload(FileItemFactory fileItemFactory) {
		super(fileItemFactory);
	}

	public static boolean isMultipartContent(HttpServletRequest request) {
		if (!"post".equalsIgnoreCase(request.getMethod())) {
			return false;
		}
		return FileUploadBase.isMultipartContent(new RequestAdapter(request));
	}

	public List<FileItem> parseRequest(HttpServletRequest request) throws FileUploadException {
		return parseRequest(new RequestAdapter(request));
	}

	/** The jakarta request seen as a commons-fileupload request context. */
	private static class RequestAdapter implements UploadContext {
		private final HttpServletRequest request;

		RequestAdapter(HttpServletRequest request) {
			this.request = request;
		}

		public String getCharacterEncoding() {
			return request.getCharacterEncoding();
		}

		public String getContentType() {
			return request.getContentType();
		}

		@Deprecated
		public int getContentLength() {
			return request.getContentLength();
		}

		public long contentLength() {
			return request.getContentLengthLong();
		}

		public InputStream getInputStream() throws IOException {
			return request.getInputStream();
		}
	}
}
