/*
 * Encrypts strings with DES or triple DES. The constructor turns a UTF-8 key string into a
 * SecretKey once, and each encrypt or decrypt call builds a new Cipher from the scheme name.
 * Strings go through UTF-8 and Base64 and bytes go straight through the cipher; null strings give
 * null.
 */
package com.fs.dev.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

public class StringEncrypter {

	public static final String DES_ENCRYPTION_SCHEME = "DES";

	public static final String DESEDE_ENCRYPTION_SCHEME = "DESede";

	/**
	 * Key used by the no-argument constructor together with the DES scheme.
	 */
	private static final String DEFAULT_ENCRYPTION_KEY = "DEFAULT_ENCRYPTION_KEY_PLACEHOLDER";

	private String scheme;

	private SecretKey secretKey;

	public StringEncrypter() throws EncryptException {
		this(DES_ENCRYPTION_SCHEME, DEFAULT_ENCRYPTION_KEY);
	}

	public StringEncrypter(String scheme, String key) throws EncryptException {
		// Null or empty keys are refused before any key spec is built.
		if (key == null || key.length() == 0) {
			throw new EncryptException("Encryption key is undefined");
		}
		try {
			byte[] keybytes = key.getBytes(StandardCharsets.UTF_8);
			KeySpec keySpec;
			if (DESEDE_ENCRYPTION_SCHEME.equals(scheme)) {
				// DESedeKeySpec needs at least 24 key bytes and DESKeySpec at least 8; extra bytes
				// are ignored. A shorter key makes the spec throw InvalidKeyException, which is
				// caught below and rethrown as EncryptException.
				keySpec = new DESedeKeySpec(keybytes);
			} else if (DES_ENCRYPTION_SCHEME.equals(scheme)) {
				keySpec = new DESKeySpec(keybytes);
			} else {
				// Any other scheme name, including null, is refused; this exception is not a
				// GeneralSecurityException, so it passes the catch unchanged.
				throw new EncryptException("Unsupported encryption scheme : " + scheme);
			}
			this.secretKey = SecretKeyFactory.getInstance(scheme).generateSecret(keySpec);
			this.scheme = scheme;
		} catch (GeneralSecurityException ex) {
			throw new EncryptException(ex.getMessage());
		}
	}

	public String decrypt(String encryptedString) throws GeneralSecurityException {
		if (encryptedString == null) {
			return null;
		}
		// MIME decoding tolerates line breaks in the stored text.
		byte[] cleartext = decrypted(Base64.getMimeDecoder().decode(encryptedString));
		return new String(cleartext, StandardCharsets.UTF_8);
	}

	public byte[] decrypted(byte[] encrypted) throws GeneralSecurityException {
		// A bare algorithm name gets the provider's default mode and padding, ECB with PKCS5
		// padding for the standard provider; encrypted does the same, so both sides match.
		Cipher cipher = Cipher.getInstance(scheme);
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return cipher.doFinal(encrypted);
	}

	public String encrypt(String unencryptedString) throws GeneralSecurityException {
		if (unencryptedString == null) {
			return null;
		}
		byte[] ciphertext = encrypted(unencryptedString.getBytes(StandardCharsets.UTF_8));
		// Basic encoder with no line breaks; decrypt uses the MIME decoder, which also reads this
		// output.
		return Base64.getEncoder().encodeToString(ciphertext);
	}

	public byte[] encrypted(byte[] cleartext) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(scheme);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return cipher.doFinal(cleartext);
	}
}
