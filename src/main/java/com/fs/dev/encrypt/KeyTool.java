/*
 * Base for key tools that hold a private and public key, which can be generated, loaded from raw
 * or base64 files, or taken from a keystore or certificate. The actual encrypt and decrypt work is
 * left to subclasses. The string overloads wrap the byte methods, Base64-encoding ciphertext on
 * the way out and MIME-decoding it on the way in. Algorithm, alias, keypass and password are plain
 * settings that readArguments can fill from flags; the load and generate methods read them, so
 * they must be set first.
 */
package com.fs.dev.encrypt;

import com.fs.dev.Arguments;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public abstract class KeyTool
{
  public static final String KEY_ALGORITHM = "RSA";

  /**
   * Key length in bits given to the generator, whatever algorithm is set.
   */
  public static final int KEY_SIZE = 2048;

  protected PrivateKey privateKey = null;
  protected PublicKey publicKey = null;

  /**
   * Picks the KeyPairGenerator and KeyFactory in generateKey and the file loaders; the -a flag in
   * readArguments can replace it.
   */
  private String algorithm = KEY_ALGORITHM;
  private String alias = null;
  private String keypass = null;
  private String password = null;

  public static byte[] readBytesFromFile(String fileName) throws IOException
  {
    return Files.readAllBytes(Paths.get(fileName));
  }

  public static String readFromStream(InputStream is) throws IOException
  {
    try (InputStream in = is)
    {
      // Decodes with the platform default charset; the try closes the passed stream, so callers
      // must not reuse it.
      return new String(in.readAllBytes());
    }
  }

  /**
   * Read the base64 body of a PEM text file, the -----BEGIN/END----- lines are skipped.
   */
  public static String readPrivateKeyFromTextFile(String fileName) throws IOException
  {
    StringBuilder buffer = new StringBuilder();
    try (BufferedReader reader = Files.newBufferedReader(Paths.get(fileName)))
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        line = line.trim();
        // Blank lines and any line starting with five dashes, such as the BEGIN and END markers,
        // are dropped. The other lines are joined without breaks into one base64 string.
        if (line.length() > 0 && !line.startsWith("-----"))
        {
          buffer.append(line);
        }
      }
    }
    return buffer.toString();
  }

  public static void writeBytesToFile(String fileName, byte[] bytes) throws IOException
  {
    Files.write(Paths.get(fileName), bytes);
  }

  public static void writeTextToFile(String fileName, String text) throws IOException
  {
    // Uses the platform default charset, as readFromStream does when reading text back.
    writeBytesToFile(fileName, text.getBytes());
  }

  public abstract String decrypt(byte[] encryptedBytes) throws Exception;

  public String decrypt(String encryptedText) throws Exception
  {
    // The MIME decoder ignores line breaks and other non-base64 characters, so wrapped text is
    // accepted.
    return decrypt(Base64.getMimeDecoder().decode(encryptedText));
  }

  public abstract void decryptFile(String encryptedFile, String textFile) throws Exception;

  public abstract byte[] encrypt(byte[] clearbyte) throws Exception;

  public String encrypt(String clearText) throws Exception
  {
    // Basic encoder, so the output has no line breaks; the clear text bytes use the default
    // charset.
    return Base64.getEncoder().encodeToString(encrypt(clearText.getBytes()));
  }

  public abstract void encryptFile(String textFile, String encryptedFile) throws Exception;

  public void generateKey() throws Exception
  {
    KeyPairGenerator generator = KeyPairGenerator.getInstance(getAlgorithm());
    // With the default RSA this yields a 2048-bit pair; both key fields are then replaced
    // together.
    generator.initialize(KEY_SIZE);
    KeyPair pair = generator.generateKeyPair();
    this.privateKey = pair.getPrivate();
    this.publicKey = pair.getPublic();
  }

  public void generateKeyToFile(String privateKeyFile, String publicKeyFile, boolean base64) throws Exception
  {
    // A new pair is made on every call, even when both file names are null, replacing any loaded
    // keys; a null name only skips writing that key.
    generateKey();
    if (privateKeyFile != null)
    {
      writeKeyToFile(privateKeyFile, this.privateKey.getEncoded(), base64);
    }
    if (publicKeyFile != null)
    {
      writeKeyToFile(publicKeyFile, this.publicKey.getEncoded(), base64);
    }
  }

  public String getAlgorithm()
  {
    return this.algorithm;
  }

  public String getAlias()
  {
    return this.alias;
  }

  public String getKeypass()
  {
    return this.keypass;
  }

  public String getPassword()
  {
    return this.password;
  }

  /**
   * True once generateKey or a private key loader has set the key.
   */
  public boolean isPrivateKeyLoaded()
  {
    return this.privateKey != null;
  }

  public boolean isPublicKeyLoaded()
  {
    return this.publicKey != null;
  }

  public PrivateKey loadPrivateKeyFromCert(String keystoreFile) throws Exception
  {
    // The keystore lookup is given alias, keypass and password, so those settings must be set
    // before this call, for example through readArguments.
    this.privateKey = (PrivateKey) new DecryptTool().loadKeyStore(keystoreFile, getAlias(), getKeypass(), getPassword());
    return this.privateKey;
  }

  public PrivateKey loadPrivateKeyFromFile(String fileName, boolean base64) throws Exception
  {
    byte[] keyBytes = readKeyFromFile(fileName, base64);
    KeyFactory factory = KeyFactory.getInstance(getAlgorithm());
    // Expects PKCS#8 bytes, the format PrivateKey.getEncoded gives for RSA, so files written by
    // generateKeyToFile load back here.
    this.privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
    return this.privateKey;
  }

  public PublicKey loadPublicKeyFromCert(String certFile) throws Exception
  {
    this.publicKey = new FileEncrypt().loadPublicKeyFromCert(certFile);
    return this.publicKey;
  }

  public PublicKey loadPublicKeyFromFile(String fileName, boolean base64) throws Exception
  {
    byte[] keyBytes = readKeyFromFile(fileName, base64);
    KeyFactory factory = KeyFactory.getInstance(getAlgorithm());
    // Expects X.509 SubjectPublicKeyInfo bytes, the format PublicKey.getEncoded gives for RSA.
    this.publicKey = factory.generatePublic(new X509EncodedKeySpec(keyBytes));
    return this.publicKey;
  }

  private byte[] readKeyFromFile(String fileName, boolean base64) throws IOException
  {
    if (base64)
    {
      // The basic decoder rejects line breaks, so it only works because readPrivateKeyFromTextFile
      // joins the lines first; that lets MIME-wrapped files from writeKeyToFile decode.
      return Base64.getDecoder().decode(readPrivateKeyFromTextFile(fileName));
    }
    return readBytesFromFile(fileName);
  }

  public void readArguments(String[] args)
  {
    // Each setting passes its current value along with its flag, -a, -alias, -keypass and
    // -password; the algorithm is read again by later generation and loading.
    setAlgorithm(Arguments.getString(args, getAlgorithm(), "-a"));
    setAlias(Arguments.getString(args, getAlias(), "-alias"));
    setKeypass(Arguments.getString(args, getKeypass(), "-keypass"));
    setPassword(Arguments.getString(args, getPassword(), "-password"));
  }

  public void setAlgorithm(String algorithm)
  {
    this.algorithm = algorithm;
  }

  public void setAlias(String alias)
  {
    this.alias = alias;
  }

  public void setKeypass(String keypass)
  {
    this.keypass = keypass;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  private void writeKeyToFile(String fileName, byte[] keyBytes, boolean base64) throws IOException
  {
    if (base64)
    {
      // The MIME encoder wraps lines at 76 characters with CRLF and writes no BEGIN or END
      // markers; readKeyFromFile strips the breaks when reading back.
      writeTextToFile(fileName, Base64.getMimeEncoder().encodeToString(keyBytes));
    }
    else
    {
      writeBytesToFile(fileName, keyBytes);
    }
  }
}
