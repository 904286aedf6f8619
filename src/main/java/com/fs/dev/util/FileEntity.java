/*
 * Pairs a File with an optional name; the one-argument constructor leaves the name null.
 */
package com.fs.dev.util;

import java.io.File;

public class FileEntity {
	private String name = null;
	private File file = null;

	public FileEntity(File file) {
		this(null, file);
	}

	public FileEntity(String name, File file) {
		this.name = name;
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		return name;
	}
}
