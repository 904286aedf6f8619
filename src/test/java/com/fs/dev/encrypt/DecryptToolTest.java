/*
 * Builds an XML Encryption document with Apache Santuario: the content of an order element is
 * encrypted with a fresh AES-128 key. That key is wrapped with the RSA public key of a new
 * keystore entry. The test then runs DecryptTool with that keystore and checks that the clear card
 * element comes back.
 */
package com.fs.dev.encrypt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.encryption.EncryptedData;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.keys.KeyInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DecryptToolTest {

	@Test
	void decryptsXmlWithKeyFromKeystore(@TempDir Path dir) throws Exception {
		Path store = KeyStores.make(dir, "xmlkey", "storepw2");
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		try (FileInputStream fis = new FileInputStream(store.toFile())) {
			keystore.load(fis, "storepw2".toCharArray());
		}
		// the document encrypted as XML Encryption: AES-128 content, key wrapped with the keystore's RSA public key
		org.apache.xml.security.Init.init();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().newDocument();
		Element root = doc.createElement("order");
		doc.appendChild(root);
		// The card text is the marker checked for absence after encryption and presence after
		// decryption.
		root.appendChild(doc.createElement("card")).setTextContent("4111-card-secret");
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(128);
		SecretKey secret = generator.generateKey();
		XMLCipher keyCipher = XMLCipher.getInstance(XMLCipher.RSA_OAEP);
		// Wrapping with the certificate's public key means only the keystore's private key can
		// recover the AES key.
		keyCipher.init(XMLCipher.WRAP_MODE, keystore.getCertificate("xmlkey").getPublicKey());
		XMLCipher cipher = XMLCipher.getInstance(XMLCipher.AES_128);
		cipher.init(XMLCipher.ENCRYPT_MODE, secret);
		EncryptedData data = cipher.getEncryptedData();
		KeyInfo info = new KeyInfo(doc);
		// The wrapped key goes into the KeyInfo of the EncryptedData, so the document carries
		// everything needed apart from the keystore.
		info.add(keyCipher.encryptKey(doc, secret));
		data.setKeyInfo(info);
		// The true argument encrypts only the content of order, so the order element itself stays
		// in clear.
		cipher.doFinal(doc, root, true);
		Path in = dir.resolve("encrypted.xml"), out = dir.resolve("original.xml");
		new DecryptTool().writeDocumentToFile(doc, in.toString());
		assertFalse(Files.readString(in).contains("4111-card-secret"));

		// DecryptTool finds its keystore through this property, which is cleared again so other
		// tests are not affected.
		System.setProperty("certkey.file", store.toString());
		try {
			// The arguments are input, output and alias, then two passwords. Both are storepw2
			// because KeyStores.make uses one password for the store and the key.
			Mains.run(DecryptTool::main, in.toString(), out.toString(), "xmlkey", "storepw2", "storepw2");
		} finally {
			System.clearProperty("certkey.file");
		}
		assertTrue(Files.readString(out).contains("<order><card>4111-card-secret</card></order>"));
	}
}
