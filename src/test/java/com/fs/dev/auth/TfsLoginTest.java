/*
 * Runs TfsLogin against a JAAS entry that uses the JDK's KeyStoreLoginModule on a freshly made
 * PKCS12 keystore. The module's prompts are answered from a replaced standard input, and the test
 * checks the printed principal and credential count. A second test checks that one instance's
 * login leaves a new instance's user name null.
 */
package com.fs.dev.auth;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;
import com.fs.dev.encrypt.KeyStores;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.security.auth.login.Configuration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TfsLoginTest {

	@Test
	void logsInWithNameAndPasswordAskedByTheKeyStoreModule(@TempDir Path dir) throws Exception {
		Path store = KeyStores.make(dir, "storeuser", "storepw3");
		// The entry is named TfsLogin and points the module at the keystore file by its URI.
		Path jaas = Files.writeString(dir.resolve("jaas.conf"), "TfsLogin {\n  com.sun.security.auth.module.KeyStoreLoginModule required keyStoreURL=\""
				+ store.toUri() + "\" keyStoreType=\"PKCS12\";\n};\n");
		InputStream in = System.in;
		System.setProperty("java.security.auth.login.config", jaas.toString());
		try {
			// refresh makes the JDK reread the configuration named by the property just set.
			Configuration.getConfiguration().refresh();
			// alias, keystore password, empty private key password (the keystore's one is taken)
			System.setIn(new ByteArrayInputStream("storeuser\nstorepw3\n\n".getBytes()));
			// earlier tests' beans print as they are finalized: let that happen before the output is read
			System.gc();
			System.runFinalization();
			String printed = Mains.run(TfsLogin::main);
			// The prompts run together on one line because the answers come from a stream, so no
			// Enter key echoes a line break.
			assertTrue(printed.contains("Keystore alias: Keystore password: Private key password (optional): "
					+ "Authenticated user has the following Principals:\n\tCN=storeuser\nUser has 1 Public Credential(s)\n"), printed);
		} finally {
			// Standard input, the property and the login configuration are all restored, so later
			// tests see the default setup.
			System.setIn(in);
			System.clearProperty("java.security.auth.login.config");
			Configuration.getConfiguration().refresh();
		}
	}

	@Test
	void keepsEachLoginsCredentialsToItself() {
		TfsLogin first = new TfsLogin();
		first.setContextname("NoSuchContext");
		// NoSuchContext names no entry in the configuration. The check is only that the
		// credentials passed here do not show up on a new instance.
		first.login("firstuser", "pw1");
		assertNull(new TfsLogin().getUsername());
	}
}
