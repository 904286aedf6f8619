package com.fs.bean.util;

import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * <pre>
 * Character conversion between Unicode and the native forms.
 * The native Thai form (TIS-620/windows-874) carries each byte as a char (0xA1-0xFB),
 * the native UTF-8 form carries each byte of the UTF-8 encoding as a char (0x00-0xFF).
 * </pre>
 */
public class UnicodeUtility extends VersionAdapter implements Serializable {

	/**
	 * <pre>
	 * Convert windows-874 (TIS-620) characters to Unicode Thai.
	 * </pre>
	 * 
	 * @param str
	 *            the native string.
	 * 
	 * @return the unicode string.
	 */
	public static String ms874ToUnicode(String str) {
		return DOMReader.MS874ToUnicode(str);
	}

	/**
	 * <pre>
	 * Convert Unicode Thai characters to windows-874 (TIS-620).
	 * </pre>
	 * 
	 * @param str
	 *            the unicode string.
	 * 
	 * @return the native string.
	 */
	public static String unicodeToMS874(String str) {
		return DOMReader.UnicodeToMS874(str);
	}

	/**
	 * <pre>
	 * Encode the unicode string into its UTF-8 bytes, each byte as a char.
	 * </pre>
	 * 
	 * @param str
	 *            the unicode string.
	 * 
	 * @return the encoded string.
	 */
	public static String encodeUTF8(String str) {
		if (str == null)
			return null;
		return new String(str.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
	}

	/**
	 * <pre>
	 * Decode the UTF-8 bytes carried as chars into the unicode string.
	 * The string is returned as it is when it does not hold UTF-8 bytes.
	 * </pre>
	 * 
	 * @param str
	 *            the encoded string.
	 * 
	 * @return the unicode string.
	 */
	public static String decodeUTF8(String str) {
		if (str == null)
			return null;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) > 0xFF)
				return str;
		}
		try {
			return StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(str.getBytes(StandardCharsets.ISO_8859_1)))
					.toString();
		} catch (CharacterCodingException ex) {
			return str;
		}
	}

	// -----------------------------------------------------------------------------

	/*
	 * @see com.fs.dev.version.VersionAdapter#fetchVersion()
	 */
	public String fetchVersion() {
		StringBuilder result = new StringBuilder(String.valueOf(super.fetchVersion()));
		result.append(UnicodeUtility.class).append("=$Revision: 1.0 $\n");
		return result.toString();
	}
}
