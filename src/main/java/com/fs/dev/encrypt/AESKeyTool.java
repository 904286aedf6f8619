package com.fs.dev.encrypt;

import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Symmetric encryption helper built on the JCE. Keys and cipher text travel as Base64 text. The
 * cipher name is algorithm plus an optional suffix, for example "AES" + "/CBC/PKCS5Padding".
 */
public class AESKeyTool {
	private int keySize=128;
	private String algorithm="AES";
	private SecretKeySpec G_SecretKeySpec;
	Base64 G_Base64Decoder=new Base64();
	Base64 G_Base64Encoder=new Base64();
	private String addonAlgor=null;
	private boolean decodedKey=false;
	private boolean paddingKey=false;

	private String ivParameter=null;

	/**
	 *<blockquote><pre>
	 *  New instance.
	 *</pre></blockquote>
	 */
	public AESKeyTool(){
		super();
	}

	public static void main(String[] args){
		try{
			String source=null;
			boolean encrypt=true;

			String key=Arguments.getString(args, null, "-k");
			String addon=Arguments.getString(args, null, "-a");
			boolean tobytes=Arguments.getBoolean(args, false, new String[]{"-b"});
			int size=Arguments.getInteger(args, 0, "-z");

			String txtfile=Arguments.getString(args, null, "-file");

			//encryption
			String encfile=Arguments.getString(args, null, "-ef");//encrypt and store to file
			String decfile=Arguments.getString(args, null, "-df");//decrypt and store to file

			String keyfile=Arguments.getString(args, null, "-kf");//key-file
			String algo=Arguments.getString(args, null, "-algo");//specific algo

			boolean decodekey=Arguments.getBoolean(args, false, new String[]{"-dk"});//decode key
			boolean paddingkey=Arguments.getBoolean(args, false, new String[]{"-pad"});//padding key

			String iv=Arguments.getString(args, null, "-iv");

			//key file = text file
			if(keyfile!=null){
				// A key file replaces any -k text; the path is kept and read later by loadKeyFile.
				key=keyfile;
			}

			//evaluate in mode ( encode/decode)
			if(decfile!=null){
				encrypt=false;
			}
			// -ef is checked after -df, so if both are given, the tool encrypts.
			if(encfile!=null){
				encrypt=true;
			}

			// -e and -d read the next argument as source and override the mode from -ef or -df.
			// -gen drops any key so a new one is generated.
			for(int i=0;i<args.length;i++){
				String para=args[i];
				if(para.equalsIgnoreCase("-e") && args.length>i+1){
					source=args[i+1];
					encrypt=true;
				}else if(para.equalsIgnoreCase("-d") && args.length>i+1){
					source=args[i+1];
					encrypt=false;
				}else if(para.equalsIgnoreCase("-gen")){
					key=null;
				}
			}//loop

			//get from text file = plain/encrypt source mode
			if(txtfile!=null){
				File f=new File(txtfile);
				if(f.exists()){
					source=new String(KeyTool.readBytesFromFile(txtfile));
				}
			}

			//get from decrypt file = decrypt mode
			if(decfile!=null){
				File f=new File(decfile);
				if(f.exists()){
					source=new String(KeyTool.readBytesFromFile(decfile));
				}
			}

			if(source!=null){
				AESKeyTool sen=new AESKeyTool();
				sen.setAddonAlgorithm(addon);
				// Algorithm and decode flag must be set before any setKey call. The key spec
				// records the algorithm, and setKey(String) reads the flag.
				sen.setDecodedKey(decodekey);
				sen.setPaddingKey(paddingkey);

				sen.setIvParameter(iv);

				if(algo!=null){
					sen.setAlgorithm(algo);//AES/DESede
				}

				if(size>0){
					sen.setKeySize(size);
				}

				//load key
				if(key==null){
					// A generated key is written to the -kf file when one is named, then loaded as
					// Base64 text. Pass -dk so it is decoded back to the raw bytes; without it,
					// the 24 characters of a 128-bit key become a 24-byte key.
					sen.setKey(sen.generateKey(keyfile));
				}else{
					if(keyfile!=null){
						sen.loadKeyFile(keyfile);
					}else{
						if(tobytes){
							// -b uses the key text's bytes directly, ignoring -dk.
							sen.setKey(key.getBytes());
						}else{
							sen.setKey(key);
						}
					}
				}

				//process = encrypt,decrypt
				String result=null;
				if(encrypt){
					result=sen.encrypt(source);

					//encrypted file
					if(encfile!=null){
						// With -e and -ef, the cipher text replaces the file; after -d with -file,
						// the plain text overwrites that file.
						KeyTool.writeTextToFile(encfile, result);
					}
				}else{
					result=sen.decrypt(source);

					//txt file
					if(txtfile!=null){
						KeyTool.writeTextToFile(txtfile, result);
					}
				}

				Console.out.println(source+" => ["+result+"]");
				return;
			}//source

			//usage
			Console.out.println("USAGE: "+AESKeyTool.class);
			Console.out.println("\t-k secret-key");
			Console.out.println("\t-e encrypt-source");
			Console.out.println("\t-d decrypt-source");
			Console.out.println("\t-z key-size");
			Console.out.println("\t-file text file");

			Console.out.println("\t-kf key file");
			Console.out.println("\t-ef encoding file");
			Console.out.println("\t-df decoding file");
			Console.out.println("\t-algo algorithm");
			Console.out.println("\t-dk decoded key");
			Console.out.println("\t-pad padding key");
			Console.out.println("\t-iv iv-parameter spec");
		} catch (Exception ex) {
			Console.out.print(ex);
		}
	}

	/**
	 *<blockquote><pre>
	 *  Unpadding String.
	 *</pre></blockquote>
	 *	@param source
	 *	@return string
	 */
	String unpadString(String source){
		// trim removes spaces from both ends, so leading or trailing spaces in the original text
		// are also lost.
		return source.trim();//remove right side to left side
	}//unpadString

	/**
	 *<blockquote><pre>
	 *  Padding String.
	 *</pre></blockquote>
	 *	@param source
	 *	@return string
	 */
	private String padString(String source){
		StringBuilder buf=new StringBuilder(source);
		char paddingChar=' ';
		final int size=16;
		// Pads to a multiple of 16 bytes and always adds at least one space. For example, 5 bytes
		// gets 11 spaces and 16 bytes gets a full 16.
		int padLength=size-source.getBytes().length%size;
		for(int i=0;i<padLength;i++){
			buf.append(paddingChar);
		}//loop
		return buf.toString();
	}//padString

	/**
	 *<blockquote><pre>
	 *  Finalize
	 *</pre></blockquote>
	 */
	@Override
	protected void finalize() throws Throwable{
		algorithm=null;
		G_SecretKeySpec=null;
		G_Base64Decoder=null;
		G_Base64Encoder=null;
		addonAlgor=null;

		ivParameter=null;
		super.finalize();
	}

	/**
	 *<blockquote><pre>
	 *  Decode string as byte.
	 *</pre></blockquote>
	 *	@param encodestr
	 *	@return byte
	 *	@throws Exception
	 */
	public byte[] decode(String encodestr) throws Exception{
		return G_Base64Decoder.decode(encodestr);
	}//decode

	public String decrypt(String text) throws Exception{
		// A null add-on means the bare algorithm name, so the provider's default mode and padding
		// apply.
		return decrypt(text, getAlgorithm()+(getAddonAlgorithm()==null?"":getAddonAlgorithm()), null, getIvParameter());
	}//decrypt

	public String decrypt(String text, String instance) throws Exception{
		return decrypt(text, instance, null, getIvParameter());
	}//decrypt

	public String decrypt(String text, String instance, String encoding, String iv) throws Exception{
		// Fails with InvalidKeyException before any cipher work when no key is loaded.
		if(G_SecretKeySpec==null){
			throwsInvalidKey();
		}

		IvParameterSpec ivParameterSpec=null;
		if(iv!=null && iv.length()>0){
			// The IV is the string's bytes in the platform charset; an empty string means no IV.
			ivParameterSpec=new IvParameterSpec(iv.getBytes());
		}

		//decrypt
		Console.out.println("cipher instance = "+instance);
		Cipher cipher=Cipher.getInstance(instance);
		if(ivParameterSpec!=null){
			cipher.init(Cipher.DECRYPT_MODE, G_SecretKeySpec, ivParameterSpec);
		}else{
			cipher.init(Cipher.DECRYPT_MODE, G_SecretKeySpec);
		}

		byte[] original=cipher.doFinal(decode(text));
		if(encoding!=null && encoding.length()>0){
			// Without an encoding, the platform charset decodes the plain bytes.
			return new String(original, encoding);
		}else{
			return new String(original);
		}
	}//decrypt

	/**
	 *<blockquote><pre>
	 *  Decrypt String in uft8 with no pad.
	 *</pre></blockquote>
	 *	@param text
	 *	@return String
	 *	@throws Exception
	 */
	public String decryptNOPadding(String text) throws Exception{
		// Pairs with encryptNOPadding: the text is decrypted with no cipher padding, then the
		// added spaces are trimmed.
		return unpadString(decrypt(text, "AES/ECB/NOPADDING", "UTF-8", getIvParameter()));
	}//decryptNOPadding

	/**
	 *<blockquote><pre>
	 *  Encode cyphered byte into text string.
	 *</pre></blockquote>
	 *	@return encoded string
	 *	@throws Exception
	 */
	public String encode(byte[] cyphered) throws Exception{
		return G_Base64Encoder.encodeToString(cyphered);
	}//encode

	public String encrypt(String text) throws Exception{
		return encrypt(text, getAlgorithm()+(getAddonAlgorithm()==null?"":getAddonAlgorithm()), isPaddingKey(), getIvParameter());
	}//encrypt

	public String encrypt(String text, String instance) throws Exception{
		return encrypt(text, instance, isPaddingKey(), getIvParameter());
	}//encrypt

	public String encrypt(String text, String instance, boolean padding, String iv) throws Exception{
		if(G_SecretKeySpec==null){
			throwsInvalidKey();
		}

		IvParameterSpec ivParameterSpec=null;
		if(iv!=null && iv.length()>0){
			ivParameterSpec=new IvParameterSpec(iv.getBytes());
		}

		//encrypt
		Console.out.println("cipher instance = "+instance+", padding="+padding);
		Cipher cipher=Cipher.getInstance(instance);
		if(ivParameterSpec!=null){
			cipher.init(Cipher.ENCRYPT_MODE, G_SecretKeySpec, ivParameterSpec);
		}else{
			cipher.init(Cipher.ENCRYPT_MODE, G_SecretKeySpec);//no iv-parameter
		}

		byte[] encrypted=null;
		if(padding){
			// Padding is needed when the cipher does no padding of its own, because AES then takes
			// only whole 16-byte blocks.
			encrypted=cipher.doFinal(padString(text).getBytes());
		}else{
			encrypted=cipher.doFinal(text.getBytes());
		}
		return encode(encrypted);
	}//encrypt

	/**
	 *<blockquote><pre>
	 *  Encrypt String in uft8 with no pad.
	 *</pre></blockquote>
	 *	@param text
	 *	@return String
	 *	@throws Exception
	 */
	public String encryptNOPadding(String text) throws Exception{
		// padding is true because a NOPADDING cipher rejects input that is not a whole number of
		// blocks.
		return encrypt(text, "AES/ECB/NOPADDING", true, getIvParameter());
	}//encryptNOPadding

	/**
	 *<blockquote><pre>
	 *  Encrypt with padding.
	 *</pre></blockquote>
	 *	@param text
	 *	@return String
	 *	@throws Exception
	 */
	public String encryptPKCS5(String text) throws Exception{
		// padding is false because PKCS5Padding pads inside the cipher.
		return encrypt(text, "AES/ECB/PKCS5Padding", false, getIvParameter());
	}//encryptPKCS5

	/**
	 *<blockquote><pre>
	 *  Generate key.
	 *</pre></blockquote>
	 *	@throws NoSuchAlgorithmException
	 *	@throws Exception
	 */
	public String generateKey() throws NoSuchAlgorithmException, Exception{
		return generateKey(null);
	}//generateKey

	/**
	 *<blockquote><pre>
	 *  Generate key.
	 *</pre></blockquote>
	 *	@param key file
	 *	@return key text
	 *	@throws NoSuchAlgorithmException
	 *	@throws Exception
	 */
	public String generateKey(String keyfile) throws NoSuchAlgorithmException, Exception{
		// The key size must suit the algorithm, for example 128, 192 or 256 for AES.
		KeyGenerator kgen=KeyGenerator.getInstance(getAlgorithm());
		kgen.init(getKeySize());

		SecretKey secretkey=kgen.generateKey();
		byte[] raw=secretkey.getEncoded();
		// The raw key is returned and stored as Base64 text, not as raw bytes.
		String result=encode(raw);

		//key file
		if(keyfile!=null){
			KeyTool.writeTextToFile(keyfile, result);
		}
		return result;
	}//generateKey

	/**
	 *<blockquote><pre>
	 *  Get addon algorithm.
	 *</pre></blockquote>
	 *	@return addon algorithm
	 */
	public String getAddonAlgorithm(){
		return addonAlgor;
	}//getAddonAlgorithm

	/**
	 *<blockquote><pre>
	 *  Get algorithm.
	 *</pre></blockquote>
	 *	@return algorithm
	 */
	public String getAlgorithm(){
		return algorithm;
	}//getAlgorithm

	/**
	 *<blockquote><pre>
	 *  Get iv-parameter.
	 *</pre></blockquote>
	 *	@return iv parameter
	 */
	public String getIvParameter(){
		return ivParameter;
	}//getIvParameter

	/**
	 *<blockquote><pre>
	 *  Get key-size.
	 *</pre></blockquote>
	 *	@return key size
	 */
	public int getKeySize(){
		return keySize;
	}//getKeySize

	/**
	 *<blockquote><pre>
	 *  Get decoded key.
	 *</pre></blockquote>
	 *	@return decoded key.
	 */
	public boolean isDecodedKey(){
		return decodedKey;
	}//isDecodedKey

	/**
	 *<blockquote><pre>
	 *  Get paddingKey
	 *</pre></blockquote>
	 *	@return paddingKey.
	 */
	public boolean isPaddingKey(){
		return paddingKey;
	}//isPaddingKey

	/**
	 *<blockquote><pre>
	 *  Load key from file.
	 *</pre></blockquote>
	 *	@param key file
	 *	@throws Exception
	 */
	public void loadKeyFile(String keyfile) throws Exception{
		// A null or blank file name leaves the current key unchanged.
		if(keyfile==null || keyfile.trim().length()<=0){
			return;
		}
		// File text goes through setKey(String), so the decode flag applies to it as well.
		setKey(new String(KeyTool.readBytesFromFile(keyfile)));
	}//loadKeyFile

	/**
	 *<blockquote><pre>
	 *  Set addon algorithm.
	 *</pre></blockquote>
	 *	@param algorithm.
	 */
	public void setAddonAlgorithm(String addon){
		this.addonAlgor=addon;
	}//setAddonAlgorithm

	/**
	 *<blockquote><pre>
	 *  Set algorithm.
	 *</pre></blockquote>
	 *	@param algorithm.
	 */
	public void setAlgorithm(String algorithm){
		this.algorithm=algorithm;
	}//setAlgorithm

	/**
	 *<blockquote><pre>
	 *  Set decoded key.
	 *</pre></blockquote>
	 *	@param decoded-key
	 */
	public void setDecodedKey(boolean decoded){
		this.decodedKey=decoded;
	}//setDecodedKey

	/**
	 *<blockquote><pre>
	 *  Set iv-parameter.
	 *</pre></blockquote>
	 *	@param parameter.
	 */
	public void setIvParameter(String parameter){
		this.ivParameter=parameter;
	}//setIvParameter

	/**
	 *<blockquote><pre>
	 *  Set key from raw key bytes.
	 *</pre></blockquote>
	 *	@param secretkey
	 *	@throws Exception
	 */
	public void setKey(byte[] secretkey) throws Exception{
		// Null is ignored and keeps the previous key.
		if(secretkey==null){
			return;
		}

		Console.out.println("key length = "+secretkey.length);
		// The algorithm is captured now, so a later setAlgorithm does not change this key.
		G_SecretKeySpec=new SecretKeySpec(secretkey, getAlgorithm());
	}//setKey

	/**
	 *<blockquote><pre>
	 *  Set key into specify key text.
	 *</pre></blockquote>
	 *	@param secretkey
	 *	@throws Exception
	 */
	public void setKey(String secretkey) throws Exception{
		if(secretkey==null){
			return;
		}

		Console.out.println("secret key = ***");
		// With the decoded flag, the text is Base64-decoded; otherwise its platform-charset bytes
		// are the key.
		if(isDecodedKey()){
			setKey(decode(secretkey));
		}else{
			setKey(secretkey.getBytes());
		}
	}//setKey

	/**
	 *<blockquote><pre>
	 *  Set key into specify key text, but not decrypt this key.
	 *</pre></blockquote>
	 *	@param secretkey
	 *	@throws Exception
	 */
	public void setKeyNotDecode(String secretkey) throws Exception{
		// Ignores the decode flag and always uses the text's bytes.
		G_SecretKeySpec=new SecretKeySpec(secretkey.getBytes(), getAlgorithm());
	}//setKeyNotDecode

	/**
	 *<blockquote><pre>
	 *  Set key-size.
	 *</pre></blockquote>
	 *	@param size
	 */
	public void setKeySize(int size){
		keySize=size;
	}//setKeySize

	/**
	 *<blockquote><pre>
	 *  Set padding-key
	 *</pre></blockquote>
	 *	@param padding.
	 */
	public void setPaddingKey(boolean padding){
		this.paddingKey=padding;
	}//setPaddingKey

	public void  throwsInvalidKey() throws InvalidKeyException{
		throw new InvalidKeyException();
	}//throwsInvalidKey
}
