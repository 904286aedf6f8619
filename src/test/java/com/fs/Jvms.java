/*
 * Builds a java command line for a child JVM. It uses the same java home and a class path merged
 * from java.class.path and the URLs of every URLClassLoader in the context loader chain. The
 * child's combined output goes to a temporary file; after it ends or is killed at sixty seconds,
 * the text is echoed to this JVM's standard output and returned.
 */
package com.fs;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Runs a program's main in a JVM of its own (for mains that end with System.exit) and hands back what it printed. */
public final class Jvms {

	private Jvms() {
	}

	public static String run(Class<?> main, String... args) throws Exception {
		// A LinkedHashSet keeps the original class path order and drops entries that are also
		// found through the class loaders.
		Set<String> cp = new LinkedHashSet<>(List.of(System.getProperty("java.class.path").split(File.pathSeparator)));
		// Walking up the parents picks up class path entries that a test runner supplies only
		// through its loaders, not through java.class.path.
		for (ClassLoader cl = Thread.currentThread().getContextClassLoader(); cl != null; cl = cl.getParent()) {
			if (cl instanceof URLClassLoader loader) {
				for (URL url : loader.getURLs()) {
					cp.add(Path.of(url.toURI()).toString());
				}
			}
		}
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", String.join(File.pathSeparator, cp), main.getName()));
		command.addAll(List.of(args));
		Path log = Files.createTempFile("jvms", ".txt");
		try {
			// Standard error is merged into standard output, and everything is written to a file
			// rather than a pipe, so the child never stalls on an unread pipe.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile()).start();
			// On timeout the process is killed, and the text returned is whatever it wrote before
			// then.
			if (!process.waitFor(60, TimeUnit.SECONDS)) {
				process.destroyForcibly();
			}
			String text = Files.readString(log, StandardCharsets.UTF_8);
			System.out.print(text);
			return text;
		} finally {
			// The temporary file is removed even when reading it throws.
			Files.delete(log);
		}
	}
}
