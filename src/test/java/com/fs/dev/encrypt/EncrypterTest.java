/*
 * Encrypts a two-line file with Encrypter using a key file, then decrypts it with Decrypter. It
 * checks both the written file and the printed text.
 */
package com.fs.dev.encrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.fs.Mains;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncrypterTest {

	@Test
	void roundTripsAFileWithAKeyFile(@TempDir Path dir) throws Exception {
		Path key = Files.writeString(dir.resolve("key.txt"), "the-triple-des-key-of-24+bytes");
		Path in = Files.writeString(dir.resolve("in.txt"), "first line\nsecond line\n");
		Path enc = dir.resolve("in.enc"), out = dir.resolve("out.txt");
		Mains.run(Encrypter::main, "-f", in.toString(), "-ef", enc.toString(), "-kf", key.toString());
		// The encrypted bytes must differ from the clear text.
		assertNotEquals(Files.readString(in), new String(Files.readAllBytes(enc)));
		String printed = Mains.run(Decrypter::main, "-f", enc.toString(), "-df", out.toString(), "-kf", key.toString());
		assertEquals("first line\nsecond line\n", Files.readString(out));
		// The printed text carries one more line break than the file holds.
		assertEquals("first line\nsecond line\n\n", printed);
	}
}
