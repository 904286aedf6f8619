/*
 * Checks Encrypt3DES by decrypting its output by hand. The hex cipher text is split into 8-byte
 * blocks, each undone by DoDecrypt with 3, DoEncrypt with 2 and DoDecrypt with 1. NUL padding left
 * in the last block is stripped before comparing.
 */
package com.fs.bean.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;

import java.io.ByteArrayOutputStream;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class Encrypt3DESTest {

	@Test
	void printsTheCipherTextThatDecryptsBack() throws Exception {
		String printed = Mains.run(Encrypt3DES::main, "hello 3des");
		assertTrue(printed.matches("hello 3des => [0-9A-F]{32}\n"), printed);
		// The prefix "hello 3des => " is 14 characters, so the 32 hex digits sit at 14 to 46 and
		// give 16 bytes, two blocks for the 10-byte text.
		byte[] cipher = HexFormat.of().parseHex(printed.substring(14, 46));
		Encrypt3DES des = new Encrypt3DES();
		StringBuilder clear = new StringBuilder();
		for (int i = 0; i < cipher.length; i += 8) {
			byte[] block = java.util.Arrays.copyOfRange(cipher, i, i + 8);
			clear.append(new String(des.DoDecrypt(des.DoEncrypt(des.DoDecrypt(block, 3), 2), 1)));
		}
		assertEquals("hello 3des", clear.toString().replace("\0", ""));
	}

	@Test
	void encryptsNonAsciiTextThatDecryptsBack() throws Exception {
		Encrypt3DES des = new Encrypt3DES();
		String hex = des.encrypt("pässwörd");
		assertTrue(hex.matches("([0-9A-F]{16})+"), hex);
		byte[] cipher = HexFormat.of().parseHex(hex);
		ByteArrayOutputStream clear = new ByteArrayOutputStream();
		for (int i = 0; i < cipher.length; i += 8) {
			byte[] block = java.util.Arrays.copyOfRange(cipher, i, i + 8);
			clear.write(des.DoDecrypt(des.DoEncrypt(des.DoDecrypt(block, 3), 2), 1));
		}
		// The bytes are joined before decoding, so a multibyte character split across two blocks
		// still decodes.
		assertEquals("pässwörd", new String(clear.toByteArray()).replace("\0", ""));
	}
}
