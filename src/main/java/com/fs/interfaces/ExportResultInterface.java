/*
 * Listener contract: notifyExportResult receives an ExportResultEvent holding a result set and a
 * transient map.
 */
package com.fs.interfaces;

public interface ExportResultInterface {
	public void notifyExportResult(ExportResultEvent event);
}
