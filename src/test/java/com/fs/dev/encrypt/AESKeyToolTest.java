/*
 * Round-trips text through AESKeyTool twice. From the command line, it uses a generated key file
 * and checks the key length, the printed result and the written file. Through the API, it uses a
 * fixed 16-byte key and the methods that skip padding.
 */
package com.fs.dev.encrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AESKeyToolTest {

	@Test
	void roundTripsWithAGeneratedKeyFile(@TempDir Path dir) throws Exception {
		String key = dir.resolve("aes.key").toString(), enc = dir.resolve("aes.enc").toString(), txt = dir.resolve("aes.txt").toString();
		Mains.run(AESKeyTool::main, "-gen", "-kf", key, "-dk", "-e", "hello aes", "-ef", enc);
		// 16 decoded bytes means the generated key is a 128-bit AES key stored as Base64.
		assertEquals(16, java.util.Base64.getDecoder().decode(Files.readString(Path.of(key))).length);
		String printed = Mains.run(AESKeyTool::main, "-kf", key, "-dk", "-df", enc, "-file", txt);
		// The decrypt run prints the cipher text read from the file, then " => [", the clear text
		// and "]".
		assertTrue(printed.endsWith(Files.readString(Path.of(enc)) + " => [hello aes]\n"));
		assertEquals("hello aes", Files.readString(Path.of(txt)));
	}

	@Test
	void roundTripsThaiTextWithoutPadding() throws Exception {
		AESKeyTool tool = new AESKeyTool();
		// A 16-byte key selects AES-128.
		tool.setKey("0123456789abcdef".getBytes());
		assertEquals("\u0e2a\u0e27\u0e31\u0e2a\u0e14\u0e35", tool.decryptNOPadding(tool.encryptNOPadding("\u0e2a\u0e27\u0e31\u0e2a\u0e14\u0e35")));
	}
}
