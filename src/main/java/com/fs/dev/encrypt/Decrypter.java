/*
 * Decrypts a whole file with DESede through StringEncrypter, using a key string read from a key
 * file. It writes the plain bytes to an output file and also returns them as text. main maps the
 * -kf, -f and -df flags onto the key, input and output paths.
 */
package com.fs.dev.encrypt;

import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Decrypter {


	
	public static String decrypt(String filename,String outfile,String keyfile) throws Exception {
		
		
		
		// The key file is checked before the input and output paths; a blank path or a missing
		// file throws FileNotFoundException.
		if( keyfile == null || keyfile.trim().length() == 0 )
			throw new FileNotFoundException("Key file not specified");
		
		File kfile = new File( keyfile );
		
		if( !kfile.exists() )
			throw new FileNotFoundException("Key file '"+keyfile+"' not found");
		
		
		
		String keystring = KeyTool.readFromStream(new FileInputStream(kfile));
		

		// A missing input or output path returns null after the key has been read, and no file is
		// written.
		if( filename == null || outfile == null  ) {
			return null;
		}
		
		byte[] bytes = KeyTool.readBytesFromFile(filename);
		
		
		StringEncrypter sen = new StringEncrypter("DESede", keystring);
		
		bytes = sen.decrypted(bytes);
		
		KeyTool.writeBytesToFile( outfile, bytes );
		
		// The returned text decodes the bytes with the platform default charset; the file itself
		// keeps the raw bytes.
		return new String(bytes);
		
		
	}
	
	
	public static void main(String[] args) {
		try {
			if( args.length > 0 ) {
				String keyfile = Arguments.getString(args, null,"-kf");
				String filename = Arguments.getString(args, null,"-f");
				String decfile = Arguments.getString(args, null,"-df");
				
				// Prints "null" when -f or -df is absent.
				Console.out.println( decrypt( filename, decfile, keyfile ) );
				
			} else {
				Console.out.println( "USAGE : "+Decrypter.class+" -f encrypt-file -df decrypt-file -kf key-file" );
			}
		} catch (Exception e) {
			Console.out.print(e);
		}
	}
	
	
}
