/*
 * Writes a global_config.xml and a center_config.json into a temp directory, points GlobalVariable
 * at them through system properties and reloads. It then checks the resolved values by running
 * GlobalVariable's main and reading its printed lines. The test covers case-insensitive keys, a
 * value stored encrypted, a "#" reference to another key and an "@" reference into the center
 * file.
 */
package com.fs.bean.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GlobalVariableTest {

	@Test
	void readsSettingsFileWithLowerCaseKeysEncryptedValuesAndReferences(@TempDir Path dir) throws Exception {
		// The MAIL_SECRET_ENCRYPT flag is set before encryptVariable and is also written into the
		// file next to the cipher text.
		GlobalVariable.setVariable("MAIL_SECRET_ENCRYPT", "1");
		String cipher = GlobalVariable.encryptVariable("MAIL_SECRET", "s3cret");
		Path global = Files.writeString(dir.resolve("global_config.xml"), "<global_config mail_host=\"mail.local\""
				+ " MAIL_SECRET=\"" + cipher + "\" MAIL_SECRET_ENCRYPT=\"1\" MAIL_REF=\"#mail_host\" MAIL_CENTER=\"@MAIL_CKEY\""
				+ " MAIL_FLAG=\"NO\"/>");
		Path center = Files.writeString(dir.resolve("center_config.json"), "{\"MAIL_CKEY\":\"from-center\"}");
		System.setProperty("global.config", global.toString());
		System.setProperty("center.config", center.toString());
		try {
			// reload rereads both files named by the properties just set.
			GlobalVariable.reload();
			// The file holds mail_host, but a lookup by MAIL_HOST still finds it.
			assertTrue(Mains.run(GlobalVariable::main, "MAIL_HOST").contains("MAIL_HOST = mail.local"));
			// The key is echoed as typed, and the value comes back decrypted.
			assertTrue(Mains.run(GlobalVariable::main, "mail_secret").contains("mail_secret = s3cret"));
			assertTrue(Mains.run(GlobalVariable::main, "MAIL_REF").contains("MAIL_REF = mail.local"));
			assertTrue(Mains.run(GlobalVariable::main, "MAIL_CENTER").contains("MAIL_CENTER = from-center"));
			// "NO" reads as false even though the default passed is true.
			assertFalse(Global.getGlobalVariableAsBoolean("MAIL_FLAG", true));
		} finally {
			System.clearProperty("global.config");
			System.clearProperty("center.config");
			// Removing the keys afterwards keeps these values out of later tests that share the
			// same static variables.
			for (String key : new String[] { "MAIL_HOST", "MAIL_SECRET", "MAIL_SECRET_ENCRYPT", "MAIL_REF", "MAIL_CENTER", "MAIL_FLAG" })
				GlobalVariable.removeVariable(key);
			CenterVariable.removeVariable("MAIL_CKEY");
		}
	}
}
