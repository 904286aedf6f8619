/*
 * keytool runs the JVM's own keytool as a separate process and fails with its output when it times
 * out or exits non-zero. make uses it to create an alias.p12 store holding a 2048-bit RSA pair
 * under CN=alias.
 */
package com.fs.dev.encrypt;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Makes a PKCS12 keystore with one RSA key pair by running the JDK's keytool, as a user would. */
public final class KeyStores {

	private KeyStores() {
	}

	public static void keytool(String... args) throws Exception {
		// The tool is taken from java.home, so it matches the JVM running the tests.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
		command.addAll(List.of(args));
		// Merging stderr into stdout puts keytool's error text into the exception message.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// The output is read before waitFor, so keytool cannot stall on a full pipe.
		String output = new String(process.getInputStream().readAllBytes());
		if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
			throw new IllegalStateException("keytool failed: " + output);
		}
	}

	public static Path make(Path dir, String alias, String password) throws Exception {
		Path store = dir.resolve(alias + ".p12");
		// The store and the key share one password, and the certificate is valid for two days.
		keytool("-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + alias, "-validity", "2",
				"-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", password, "-keypass", password);
		return store;
	}
}
