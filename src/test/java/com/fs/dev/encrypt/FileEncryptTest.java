/*
 * Exports the certificate of a fresh keystore entry and runs FileEncrypt on a text longer than 64
 * bytes. It then decrypts the output block by block with the private key, showing that each piece
 * of input became one whole RSA block.
 */
package com.fs.dev.encrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fs.Mains;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileEncryptTest {

	@Test
	void encryptsEachBlockWhole(@TempDir Path dir) throws Exception {
		Path store = KeyStores.make(dir, "filekey", "storepw1");
		Path cert = dir.resolve("filekey.cer");
		KeyStores.keytool("-exportcert", "-rfc", "-alias", "filekey", "-keystore", store.toString(), "-storepass", "storepw1", "-file", cert.toString());
		// The text is 86 bytes, so it splits into a 64-byte piece and a 22-byte piece.
		String text = "a text longer than one block of sixty-four bytes, so FileEncrypt writes two RSA blocks";
		Path in = Files.writeString(dir.resolve("in.txt"), text), enc = dir.resolve("in.rsa");
		Mains.run(FileEncrypt::main, "-ef", in.toString(), "-df", enc.toString(), "-certfile", cert.toString());

		byte[] encrypted = Files.readAllBytes(enc);
		// A 2048-bit RSA key gives 256-byte cipher blocks, so two blocks make 512 bytes.
		assertEquals(2 * 256, encrypted.length);
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		try (FileInputStream fis = new FileInputStream(store.toFile())) {
			keystore.load(fis, "storepw1".toCharArray());
		}
		Key key = keystore.getKey("filekey", "storepw1".toCharArray());
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, key);
		ByteArrayOutputStream clear = new ByteArrayOutputStream();
		// Each 256-byte slice decrypts on its own, and the pieces are joined in order.
		for (int i = 0; i < encrypted.length; i += 256) {
			clear.write(cipher.doFinal(encrypted, i, 256));
		}
		assertEquals(text, clear.toString());
	}
}
