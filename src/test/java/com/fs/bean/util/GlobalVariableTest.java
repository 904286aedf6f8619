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
		GlobalVariable.setVariable("JC2_SECRET_ENCRYPT", "1");
		String cipher = GlobalVariable.encryptVariable("JC2_SECRET", "s3cret");
		Path global = Files.writeString(dir.resolve("global_config.xml"), "<global_config jc2_host=\"mail.local\""
				+ " JC2_SECRET=\"" + cipher + "\" JC2_SECRET_ENCRYPT=\"1\" JC2_REF=\"#jc2_host\" JC2_CENTER=\"@JC2_CKEY\""
				+ " JC2_FLAG=\"NO\"/>");
		Path center = Files.writeString(dir.resolve("center_config.json"), "{\"JC2_CKEY\":\"from-center\"}");
		System.setProperty("global.config", global.toString());
		System.setProperty("center.config", center.toString());
		try {
			GlobalVariable.reload();
			assertTrue(Mains.run(GlobalVariable::main, "JC2_HOST").contains("JC2_HOST = mail.local"));
			assertTrue(Mains.run(GlobalVariable::main, "jc2_secret").contains("jc2_secret = s3cret"));
			assertTrue(Mains.run(GlobalVariable::main, "JC2_REF").contains("JC2_REF = mail.local"));
			assertTrue(Mains.run(GlobalVariable::main, "JC2_CENTER").contains("JC2_CENTER = from-center"));
			assertFalse(Global.getGlobalVariableAsBoolean("JC2_FLAG", true));
		} finally {
			System.clearProperty("global.config");
			System.clearProperty("center.config");
			for (String key : new String[] { "JC2_HOST", "JC2_SECRET", "JC2_SECRET_ENCRYPT", "JC2_REF", "JC2_CENTER", "JC2_FLAG" })
				GlobalVariable.removeVariable(key);
			CenterVariable.removeVariable("JC2_CKEY");
		}
	}
}
