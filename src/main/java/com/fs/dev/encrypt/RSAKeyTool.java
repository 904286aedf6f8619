/*
 * Encrypts and decrypts with RSA-OAEP (SHA-256 digest and SHA-256 MGF1), using the public and
 * private keys held in the inherited KeyTool state. main reads command-line flags, either
 * generates a key pair into files or loads keys from key, certificate or store files, and then
 * runs either a file-pair mode or a text mode. Encryption needs a loaded public key and decryption
 * a loaded private key; otherwise an exception is thrown. Each operation builds a fresh Cipher
 * from the instance's algorithm and parameter spec, so any setter calls must come first. A helper
 * also turns a Base64 PKCS#1 private key into a PKCS#8 key.
 */
package com.fs.dev.encrypt;

import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class RSAKeyTool extends KeyTool
{
  /**
   * With RSA, ECB does not chain blocks: each call handles exactly one RSA block, so the input
   * must fit within one key-sized block.
   */
  public static final String RSA_ALGORITHM = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    
  /**
   * Passing the spec explicitly also sets the MGF1 mask digest to SHA-256, instead of leaving it
   * to the provider's default.
   */
  public static final AlgorithmParameterSpec RSA_ALGORITHM_SPEC = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
  
  /**
   * These are per-instance copies of the constants, read through the getters on every cipher init.
   */
  private String cipherAlgorithm = RSA_ALGORITHM;
  private AlgorithmParameterSpec parameterSpec = RSA_ALGORITHM_SPEC;

  /**
   * Neither array may be null. The result has the first array's bytes followed by the second's:
   * lengths 26 and 1190 give 1216.
   */
  private static byte[] join(byte[] byteArray1, byte[] byteArray2)
  {
    byte[] bytes = new byte[byteArray1.length + byteArray2.length];
    System.arraycopy(byteArray1, 0, bytes, 0, byteArray1.length);
    System.arraycopy(byteArray2, 0, bytes, byteArray1.length, byteArray2.length);
    return bytes;
  }

  /**
   * The order is fixed: keys first, then file-pair mode (which returns), then encryption of -txt
   * or -file, then decryption of -e or -ef text. One run can do both the encryption and the
   * decryption step.
   */
  public static void main(String[] args)
  {
    try
    {
      if (args.length > 0)
      {
        byte[] encbytes = null;
        String txtfile =  Arguments.getString(args, null, "-file");
        String enctext = Arguments.getString(args, null, "-e");
        String dectext = Arguments.getString(args, null, "-txt");
        
        String pubkeyfile = Arguments.getString(args, null, "-pub");
        String prikeyfile = Arguments.getString(args, null, "-pri");
        boolean generate = Arguments.getBoolean(args, false, new String[] {"-g", "-gen"});
        
        String encfile =  Arguments.getString(args, null, "-ef");
        String decfile =  Arguments.getString(args, null, "-df");
        String certfile = Arguments.getString(args, null, "-certfile");
        String storefile =  Arguments.getString(args, null, "-storefile");
        String encrypted = Arguments.getString(args, null, "-enc"); 
        
        boolean base64 = Arguments.getBoolean(args, false, new String[] {"-64"});
        
        RSAKeyTool key = new RSAKeyTool();
        key.readArguments(args);
        
        // Generating replaces loading: with -g, the -pub, -pri, -certfile and -storefile loads are
        // skipped.
        if (generate)
        {
          key.generateKeyToFile(prikeyfile, pubkeyfile, base64);
        }
        else
        {
          if (pubkeyfile != null)
          {
            key.loadPublicKeyFromFile(pubkeyfile, base64);
          }
          if (prikeyfile != null)
          {
            key.loadPrivateKeyFromFile(prikeyfile, base64);
          }
          if (certfile != null)
          {
            key.loadPublicKeyFromCert(certfile);
          }
          if (storefile != null)
          {
            key.loadPrivateKeyFromCert(storefile);
          }
        }
        
        // With both -ef and -df, -enc true encrypts, -enc false decrypts, and without -enc a
        // certificate file selects encryption and a store file decryption. If none of these is
        // given, nothing happens. Text mode never runs after this.
        if (encfile != null && decfile != null)
        {
          if ("true".equalsIgnoreCase(encrypted))
          {
            key.encryptFile(encfile, decfile);
          }
          else if ("false".equalsIgnoreCase(encrypted))
          {
            key.decryptFile(encfile, decfile);
          }
          
          else if (certfile != null)
          {
            key.encryptFile(encfile, decfile);
          }
          else if (storefile != null)
          {
            key.decryptFile(encfile, decfile);
          }
          
          return;
        }
        
        // With -ef alone, the file's content replaces any -e value as the ciphertext text, decoded
        // with the platform charset.
        if (encfile != null)
        {
          encbytes = KeyTool.readBytesFromFile(encfile);
          enctext = new String(encbytes);
        }
        
        // -txt wins over -file. If no public key is loaded, generateKey is called before
        // encrypting.
        if (dectext != null)
        {
          if (!key.isPublicKeyLoaded()) {
            key.generateKey();
          }
          Console.out.println("clear text : " + dectext);
          String encryptedString = key.encrypt(dectext);
          Console.out.println("encrypted text : " + encryptedString);
          if (decfile != null)
          {
            KeyTool.writeBytesToFile(decfile, encryptedString.getBytes());
          }
        }
        else if (txtfile != null && decfile != null)
        {
          if (!key.isPublicKeyLoaded()) {
            key.generateKey();
          }
          byte[] txtbytes = KeyTool.readBytesFromFile(txtfile);
          txtbytes = key.encrypt(txtbytes);
          
          KeyTool.writeBytesToFile(decfile, txtbytes);
        }
        
        // This runs after the encryption step, so passing -txt and -e together both encrypts and
        // decrypts.
        if (enctext != null || encbytes != null)
        {
          if (!key.isPrivateKeyLoaded()) {
            key.generateKey();
          }
          if (enctext != null)
          {
            String text = key.decrypt(enctext);
            Console.out.println("encrypted text : " + enctext);
            Console.out.println("clear text : " + text);
            if (txtfile != null) {
              KeyTool.writeBytesToFile(txtfile, text.getBytes());
            }
          }
          else if (encbytes != null)
          {
            Console.out.println("clear text : " + key.decrypt(encbytes));
            if (txtfile != null) {
              KeyTool.writeBytesToFile(txtfile, encbytes);
            }
          }
        }
      }
      else
      {
        Console.out.println("USAGE : " + RSAKeyTool.class);
        Console.out.println("\t-e encrypted-text to be decrypt");
        Console.out.println("\t-txt clear-text to be encrypt");
        Console.out.println("\t-a algorithm");
        Console.out.println("\t-pub public key file");
        Console.out.println("\t-pri private key file");
        Console.out.println("\t-g generate key file (true/false)");
        Console.out.println("\t-ef encrypt file");
        Console.out.println("\t-df decrypt file");
        Console.out.println("\t-file text file");
        Console.out.println("\t-alias alias key store");
        Console.out.println("\t-keypass store key pass");
        Console.out.println("\t-password store password");
        Console.out.println("\t-certfile certificate file");
        Console.out.println("\t-storefile key store file");
        Console.out.println("\t-64 generate key file with base64 (true/false)");
      }
    }
    catch (Exception ex)
    {
      // Every failure is printed rather than rethrown, so main returns normally even on error.
      Console.out.print(ex);
    }
  }
  
  /**
   * Wraps the PKCS#1 bytes in a PKCS#8 PrivateKeyInfo DER header: SEQUENCE { INTEGER 0,
   * AlgorithmIdentifier, OCTET STRING { pkcs1 } }. Both lengths use the two-byte long form (0x82),
   * so the encoding holds only while each length fits in two bytes. The text read must be plain
   * Base64.
   */
  public static PrivateKey readPrivateKeyFromPemPKCS1(String keyFilename) throws Exception
  {
    String keyString = KeyTool.readPrivateKeyFromTextFile(keyFilename);

    byte[] keyBytes = Base64.getDecoder().decode(keyString);
    
    int pkcs1Length = keyBytes.length;
    
    // 22 is the header content after the outer 4-byte SEQUENCE tag and length: 3 version bytes +
    // 15 algorithm-identifier bytes + 4 octet-string tag and length bytes. For example, 1190 key
    // bytes give 1212 = 0x04BC, encoded as 0x04, 0xBC.
    int totalLength = pkcs1Length + 22;
    
    byte[] pkcs8Header = new byte[] {
        0x30, (byte) 0x82, (byte) ((totalLength >> 8) & 0xff), (byte) (totalLength & 0xff), // Sequence + total length
        0x2, 0x1, 0x0, // Integer (0)
        0x30, 0xD, 0x6, 0x9, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0xD, 0x1, 0x1, 0x1, 0x5, 0x0, // Sequence: 1.2.840.113549.1.1.1, NULL
        0x4, (byte) 0x82, (byte) ((pkcs1Length >> 8) & 0xff), (byte) (pkcs1Length & 0xff) // Octet string + two-byte length
    };
    
    keyBytes = RSAKeyTool.join(pkcs8Header, keyBytes);

    // The RSA KeyFactory parses the 26-byte header plus the key bytes as a standard PKCS#8
    // encoding.
    PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
    KeyFactory kf = KeyFactory.getInstance("RSA");
    return kf.generatePrivate(spec);
  }

  @Override
  public String decrypt(byte[] encryptedBytes) throws Exception
  {
      if (this.privateKey == null) {
        throw new EncryptException("Private key is undefined");
      }
      Cipher cipher = Cipher.getInstance(getCipherAlgorithm());
      // 2 is Cipher.DECRYPT_MODE. The whole ciphertext must be one RSA block, and the plaintext is
      // decoded with the platform default charset.
      cipher.init(2, this.privateKey, getParameterSpec());    
      byte[] decrypted = cipher.doFinal(encryptedBytes);
      return new String(decrypted);
  }

  @Override
  public void decryptFile(String encryptedFile, String textFile)
    throws Exception
  {
    if (this.privateKey == null) {
      throw new Exception("Private key is undefined");
    }
    Console.out.println("decrypt file (" + this.privateKey.getAlgorithm() + ") : " + encryptedFile + " -> " + textFile);
    Cipher cipher = Cipher.getInstance(getCipherAlgorithm());
    cipher.init(2, this.privateKey, getParameterSpec());
    
    byte[] block = new byte["".length() + 32];
    // The output stream is opened first, so textFile is created or truncated even when opening
    // encryptedFile fails.
    try (FileOutputStream fos = new FileOutputStream(textFile);FileInputStream fis = new FileInputStream(encryptedFile))
    { block = new byte["".length() + 64];
      int i;
      // feed the whole file to the cipher, the RSA block is decrypted at the end
      while ((i = fis.read(block)) != -1)
      {
        // The RSA cipher buffers its input, so update yields no bytes. The plaintext comes from
        // doFinal once the full block has been read.
        byte[] decrypted = cipher.update(block, 0, i);
        if (decrypted != null) {
          fos.write(decrypted);
        }
      }
      fos.write(cipher.doFinal());
    }
  }

  /**
   * A single doFinal over one block. With OAEP SHA-256 the input may be at most keyBytes − 66, so
   * 190 bytes for a 2048-bit key.
   */
  @Override
  public byte[] encrypt(byte[] clearbyte) throws Exception
  {
    if (this.publicKey == null) {
      throw new EncryptException("Public key is undefined");
    }
    Cipher cipher = Cipher.getInstance(getCipherAlgorithm());
    cipher.init(Cipher.ENCRYPT_MODE, this.publicKey, getParameterSpec());
    return cipher.doFinal(clearbyte);
  }
  
  @Override
  public void encryptFile(String textFile, String encryptedFile) throws Exception
  {
    if (this.publicKey == null) {
      throw new EncryptException("Public key is undefined");
    }
    Console.out.println("encrypt file (" + this.publicKey.getAlgorithm() + ") : " + textFile + " -> " + encryptedFile);
    Cipher cipher = Cipher.getInstance(getCipherAlgorithm());
    cipher.init(Cipher.ENCRYPT_MODE, this.publicKey, getParameterSpec());
    byte[] block = new byte["".length() + 32];
    // CipherOutputStream buffers the input and calls doFinal when it closes at the end of this try
    // block. It does not rethrow a cipher failure raised there.
    try (FileInputStream fis = new FileInputStream(textFile);FileOutputStream fos = new FileOutputStream(encryptedFile);CipherOutputStream cos = new CipherOutputStream(fos, cipher))
    {
      int i;
      while ((i = fis.read(block)) != -1)
      {
        cos.write(block, 0, i);
        block = new byte["".length() + 32];
      }
      cos.flush();
      fos.flush();
    }
    // The streams are closed by this point, so an empty output file means close produced no
    // ciphertext, usually because the input was longer than one block allows. Without this check
    // the failure would pass silently.
    if (new File(encryptedFile).length() == 0) {
      throw new EncryptException("Encryption failed, input may exceed the RSA block size : " + textFile);
    }
  }

  public String getCipherAlgorithm()
  {
    return this.cipherAlgorithm;
  }
  
  public AlgorithmParameterSpec getParameterSpec()
  {
    return this.parameterSpec;
  }

  /**
   * The algorithm and the parameter spec are passed together to every init, so they must match. An
   * OAEP spec with a non-OAEP transformation can be rejected at init.
   */
  public void setCipherAlgorithm(String cipherAlgorithm) {
    this.cipherAlgorithm = cipherAlgorithm;
  }
  
  public void setParameterSpec(AlgorithmParameterSpec parameterSpec)
  {
    this.parameterSpec = parameterSpec;
  }
}
