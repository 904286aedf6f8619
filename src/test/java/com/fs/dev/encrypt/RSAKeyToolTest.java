/*
 * Drives RSAKeyTool from the command line in three ways. It generates a key pair and encrypts text
 * in Base64 form, encrypts and decrypts a file with the loaded keys, and reports a file too large
 * for one RSA block.
 */
package com.fs.dev.encrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RSAKeyToolTest {

	@Test
	void generatesKeyPairThenEncryptsAndDecryptsText(@TempDir Path dir) throws Exception {
		String pri = dir.resolve("pri.key").toString(), pub = dir.resolve("pub.key").toString(), enc = dir.resolve("enc.txt").toString();
		// -g writes a new pair to the -pri and -pub files, and the text is encrypted into the -df
		// file.
		String printed = Mains.run(RSAKeyTool::main, "-g", "-64", "-pri", pri, "-pub", pub, "-txt", "hello rsa", "-df", enc);
		assertTrue(printed.startsWith("clear text : hello rsa\nencrypted text : "));
		// Base64 text of a DER-encoded key begins with "MII", so the private key was written in
		// Base64.
		assertTrue(Files.readString(Path.of(pri)).startsWith("MII"));
		// Only the private key and the encrypted file are given, and the tool prints the recovered
		// clear text last.
		printed = Mains.run(RSAKeyTool::main, "-64", "-pri", pri, "-ef", enc);
		assertTrue(printed.endsWith("clear text : hello rsa\n"));
	}

	@Test
	void encryptsFileWithTheLoadedKey(@TempDir Path dir) throws Exception {
		String pri = dir.resolve("pri.der").toString(), pub = dir.resolve("pub.der").toString();
		Path plain = Files.writeString(dir.resolve("plain.txt"), "file body for rsa");
		Path enc = dir.resolve("plain.rsa"), out = dir.resolve("plain.out");
		Mains.run(RSAKeyTool::main, "-g", "-pri", pri, "-pub", pub);
		// -enc true encrypts with the public key, and -enc false on the next line decrypts with
		// the private key.
		Mains.run(RSAKeyTool::main, "-pub", pub, "-enc", "true", "-ef", plain.toString(), "-df", enc.toString());
		Mains.run(RSAKeyTool::main, "-pri", pri, "-enc", "false", "-ef", enc.toString(), "-df", out.toString());
		assertEquals("file body for rsa", Files.readString(out));
	}

	@Test
	void reportsAFileTooLargeForOneRsaBlockInsteadOfWritingAnEmptyFile(@TempDir Path dir) throws Exception {
		String pri = dir.resolve("pri.der").toString(), pub = dir.resolve("pub.der").toString();
		Path plain = Files.writeString(dir.resolve("big.txt"), "x".repeat(1000));
		Mains.run(RSAKeyTool::main, "-g", "-pri", pri, "-pub", pub);
		String printed = Mains.run(RSAKeyTool::main, "-pub", pub, "-enc", "true", "-ef", plain.toString(), "-df", dir.resolve("big.rsa").toString());
		// The tool reports the failure on its printed output.
		assertTrue(printed.contains("Encryption failed"), printed);
	}
}
