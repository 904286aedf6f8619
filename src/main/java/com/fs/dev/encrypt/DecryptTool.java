/*
 * Decrypts an XML Encryption document and writes the result to another file. main builds a tool
 * whose key settings come from system properties and then from optional command-line arguments. It
 * parses the input into a namespace-aware DOM, decrypts the first EncryptedData element in place
 * and writes the same DOM out. The key-encryption key comes from a keystore when certkey.file is
 * set. Otherwise it is read as raw bytes from a key file and treated as AES or DESede depending on
 * the key.spec.algorithm property.
 */
package com.fs.dev.encrypt;

import com.fs.dev.Console;
import com.fs.dom.DOMReader;
import com.fs.interfaces.VersionInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.Key;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.utils.JavaUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DecryptTool
implements VersionInterface , Serializable{	
	
static {
// Registers the Apache XML Security algorithms once per class load, before any XMLCipher instance
// is created.
Init.init();
}

/**
 * Each system property overrides its field's default only when it is set; the positional arguments
 * that main applies afterwards take precedence over key.alias, key.keypass and key.password.
 */
public DecryptTool() {
	String fileStore = System.getProperty("keystored.file");
	if( fileStore != null ) { storedFile = fileStore; }
	fileStore = System.getProperty("certkey.file");
	if( fileStore != null ) { certkeyFile = fileStore; }
	
	String value = System.getProperty("key.alias");
	if( value != null ) { this.alias = value; }
	
	value = System.getProperty("key.keypass");
	if( value != null ) { this.keypass = value; }
	
	value = System.getProperty("key.password");
	if( value != null ) { this.password = value; }
	

}

/**
 * When non-blank, decrypt reads the key-encryption key from this keystore instead of from the raw
 * key file.
 */
private String certkeyFile=null;
/**
 * Path of the raw key-encryption-key bytes, relative to the working directory unless
 * keystored.file supplies another path.
 */
private String storedFile = "keyEncryptKey";
private String alias= null;
private String keypass = null;
private String password = null;


private static void usage() {
    Console.out.println(
            "USAGE: java " + DecryptTool.class.getName()
             + " infile outfile");
    Console.out.println(
            "example - java " + DecryptTool.class.getName() + " encrypted.xml original.xml");

}

public static void main(String args[]) {
    // Input and output paths are required; the optional third to fifth arguments are alias,
    // keystore password and key password, e.g. "in.xml out.xml k1 sp kp".
    if (args.length > 1) {
        try {
        	DecryptTool dc = new DecryptTool();
            
            if(args.length > 2 ) {
            	dc.setAlias(args[2]);
            }
            if(args.length > 3 ) {
            	dc.setKeypass(args[3]);
            }
            if(args.length > 4 ) {
            	dc.setPassword(args[4]);
            }
            Document encryptedDocument = dc.loadEncryptedFile(args[0]);

            dc.decrypt(encryptedDocument);

            // The same DOM object is written, because doFinal replaced the encrypted element
            // inside it.
            dc.writeDocumentToFile(encryptedDocument, args[1]);
        } catch (Exception e) {
            Console.out.print(e);
        }
    } else {
        usage();
    }
}

/**
 * The comparison ignores case and an unset property gives false, so DESede is the default raw-key
 * algorithm.
 */
boolean isAESKeySpec() {        	
	return ("AES".equalsIgnoreCase( System.getProperty("key.spec.algorithm") ));
}

SecretKey loadKeyEncryptionKey3DES() throws Exception {

    String fileName = getStoredKeyFile();
    String jceAlgorithmName = "DESede";

    File kekFile = new File(fileName);
    // DESedeKeySpec takes the first 24 bytes of the file and throws if the file holds fewer.
    DESedeKeySpec keySpec = new DESedeKeySpec(JavaUtils.getBytesFromFile(fileName));
    SecretKeyFactory skf = SecretKeyFactory.getInstance(jceAlgorithmName);

    SecretKey key = skf.generateSecret(keySpec);
    Console.out.println("Key encryption key '" + jceAlgorithmName + "' loaded from: " + kekFile.toURL().toString());

    return key;
}

SecretKey loadKeyEncryptionKeyAES() throws Exception {
	   String fileName = getStoredKeyFile();
	    String jceAlgorithmName = "AES";

	    File kekFile = new File(fileName);
	    
	    byte secretkey[] = JavaUtils.getBytesFromFile(fileName);
	    
	    // The whole file becomes the key, so its length must be a valid AES key size (16, 24 or 32
	    // bytes) for the cipher to accept it.
	    SecretKey key = new SecretKeySpec(secretkey, jceAlgorithmName);
	    
	    Console.out.println("Key encryption key '" + jceAlgorithmName + "' loaded from: " + kekFile.toURL().toString());
	    
	    return key;
}

/**
 * Parses the first X.509 certificate in the file and returns its public key; try-with-resources
 * closes the stream on return or failure.
 */
PublicKey loadKeyFromCert(String certfilename) throws Exception {
    try (FileInputStream fin = new FileInputStream(certfilename)) {
        CertificateFactory f = CertificateFactory.getInstance("X.509");
        X509Certificate certificate = (X509Certificate) f.generateCertificate(fin);
        return certificate.getPublicKey();
    }
}

/**
 * Chooses the raw-key loader from the key.spec.algorithm system property.
 */
protected SecretKey loadKeyEncryptionKey() throws Exception {
	if( isAESKeySpec() )
		return loadKeyEncryptionKeyAES();
	return loadKeyEncryptionKey3DES();
}

/**
 * keypass unlocks the keystore file and password unlocks the entry under alias; the keystore type
 * is the JVM default, and KeyStore.getKey returns null for an unknown alias.
 */
protected Key loadKeyStore(String keyfilename,String alias,String keypass,String password) throws Exception {
	 try (FileInputStream is = new FileInputStream(keyfilename)) {
		    KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
		    keystore.load(is, keypass.toCharArray());
		    Key key = keystore.getKey(alias, password.toCharArray());
		    return key;
		}
}




/**
 * Only the first EncryptedData element in document order is decrypted. A document without one is
 * left unchanged, and no key is loaded.
 */
public void decrypt(Document doc) throws Exception {
    String namespace = "http://www.w3.org/2001/04/xmlenc#";
    String localName = "EncryptedData";

    Element encryptedDataElement = 
        (Element) doc.getElementsByTagNameNS(namespace, localName).item(0);

    if (encryptedDataElement != null) {

    	Key keyEncryptKey = null;

    	// A whitespace-only path counts as unset, so the raw key file is used instead.
    	if( certkeyFile != null && certkeyFile.trim().length() > 0  ) {
    		keyEncryptKey = loadKeyStore( certkeyFile , this.getAlias(),this.getKeypass(),this.getPassword() );
    	} else {
    		keyEncryptKey = loadKeyEncryptionKey();
    	}
    	
        // XMLCipher autodetects the algorithm used to encrypt the document
        XMLCipher xmlCipher = XMLCipher.getInstance();
        // No data key is given here: the cipher unwraps it from the EncryptedKey using the
        // key-encryption key set on the next line.
        xmlCipher.init(XMLCipher.DECRYPT_MODE, null);
        xmlCipher.setKEK(keyEncryptKey);
        // Replaces the EncryptedData element in doc with its decrypted content.
        xmlCipher.doFinal(doc, encryptedDataElement);
    }
}

@Override
public String fetchVersion() {
	String sVersion="";
	sVersion=DecryptTool.class +"=$Revision: FS-20170706-111100 $\n";
	return sVersion;
}

public String getAlias() {
	return alias;
}

public String getKeypass() {
	return keypass;
}

public String getPassword() {
	return password;
}

public String getStoredKeyFile() {
    return storedFile;
}

public Document loadEncryptedFile(String fileName) throws Exception {
    File encryptedFile = new File(fileName);
    DocumentBuilderFactory dbf = DOMReader.getDocumentBuilderFactory();
    // Namespace awareness is needed so decrypt's getElementsByTagNameNS lookup can match
    // EncryptedData by namespace.
    dbf.setNamespaceAware(true);
    DocumentBuilder db = dbf.newDocumentBuilder();
    Document doc = db.parse(encryptedFile);
    Console.out.println("Encryption document loaded from: " + encryptedFile.toURL().toString());
    return doc;
}


public void setAlias(String alias) {
	this.alias=alias;
}

public void setKeypass(String keypass) {
	this.keypass=keypass;
}

public void setPassword(String password) {
	this.password=password;
}

public void setStoredKeyFile(String FileName) {
    this.storedFile = FileName;
}

public void writeDocumentToFile(Document doc, String fileName) throws Exception {
    File encryptionFile = new File(fileName);
    Console.out.println("written to : " + encryptionFile.toURL().toString());
    
    // Creates or truncates the output file; try-with-resources closes it if serialization throws.
    try ( FileOutputStream out = new FileOutputStream(encryptionFile)) {
    	writeDocumentToOutputStream(doc, out);
    }
   
}

public void writeDocumentToOutputStream(Document doc, OutputStream outStream)
    throws Exception {
    TransformerFactory tf = TransformerFactory.newInstance();
    // Secure processing restricts what the transformer may load while serializing.
    tf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    Transformer transformer = tf.newTransformer();
    // The output keeps its XML declaration.
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
    DOMSource source = new DOMSource(doc);
    StreamResult result = new StreamResult(outStream);
    transformer.transform(source, result);
    outStream.close();

}
}
