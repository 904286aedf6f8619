// Stand-in for org.apache.commons.fileupload.servlet.jakarta.FileCleanerCleanup (the jakarta servlet flavour of
// commons-fileupload's FileCleanerCleanup, not served by any registry). Reads the tracker under the attribute name
// of commons-fileupload 1.6.0.
package org.apache.commons.fileupload.servlet.jakarta;

import jakarta.servlet.ServletContext;

import org.apache.commons.io.FileCleaningTracker;

public class FileCleanerCleanup {

	public static FileCleaningTracker getFileCleaningTracker(ServletContext servletContext) {
		return (FileCleaningTracker) servletContext.getAttribute(org.apache.commons.fileupload.servlet.FileCleanerCleanup.FILE_CLEANING_TRACKER_ATTRIBUTE);
	}
}
