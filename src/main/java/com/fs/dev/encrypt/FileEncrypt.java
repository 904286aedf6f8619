/*
 * Encrypts a file with the public key from an X.509 certificate. main reads -certfile, -ef and
 * -df, and only when all three are present does it load the certificate and then encrypt the -ef
 * file into the -df file. The certificate and its key are kept in fields, so loadPublicKeyFromCert
 * must run before encryptFile, which otherwise throws EncryptException.
 */
package com.fs.dev.encrypt;

import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

public class FileEncrypt {

	private PublicKey publicKey;
	private X509Certificate certificate = null;

	public FileEncrypt() {
	}

	public static void main(String[] args) {
		try {
			String encfile = Arguments.getString(args, null, "-ef");
			String decfile = Arguments.getString(args, null, "-df");
			String certfile = Arguments.getString(args, null, "-certfile");
			if (certfile != null && encfile != null && decfile != null) {
				FileEncrypt test = new FileEncrypt();
				test.loadPublicKeyFromCert(certfile);
				test.encryptFile(encfile, decfile);
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}
	}

	public void encryptFile(File textFile, File encryptedFile) throws Exception {
		if (publicKey == null) {
			throw new EncryptException("Public key is undefined");
		}
		Console.out.println("encrypt file (" + publicKey.getAlgorithm() + ") : " + textFile + " -> " + encryptedFile);
		Cipher cipher = Cipher.getInstance(publicKey.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, certificate);

		int items;
		try (FileInputStream fis = new FileInputStream(textFile); FileOutputStream fos = new FileOutputStream(encryptedFile)) {
			// each 64-byte block is encrypted on its own
			byte[] readbuf = new byte[64];
			// Each chunk of up to 64 bytes goes through doFinal on its own, and its whole output
			// is written. For example, a 150-byte file is encrypted as three separate pieces of
			// 64, 64 and 22 input bytes.
			while ((items = fis.read(readbuf)) != -1) {
				readbuf = cipher.doFinal(readbuf, 0, items);
				fos.write(readbuf);
				// A fresh 64-byte buffer is needed because readbuf now points to doFinal's output
				// array rather than the read buffer.
				readbuf = new byte[64];
			}
			fos.flush();
		}
	}

	public void encryptFile(String textFile, String encryptedFile) throws Exception {
		encryptFile(new File(textFile), new File(encryptedFile));
	}

	public PublicKey loadKeyFromCert(String certfilename) throws Exception {
		PublicKey key;
		try (FileInputStream fin = new FileInputStream(certfilename)) {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			certificate = (X509Certificate) factory.generateCertificate(fin);
			key = certificate.getPublicKey();
		}
		return key;
	}

	public PublicKey loadPublicKeyFromCert(String fileName) throws Exception {
		publicKey = loadKeyFromCert(fileName);
		return publicKey;
	}
}
