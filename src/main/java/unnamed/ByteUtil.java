/*
 * Decodes a whole byte array as UTF-8 text and returns it; the bytes are not altered first.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Byte helpers.
 */
public class ByteUtil {

	/** Bytes (already trimmed of zeros) as a UTF-8 string. */
	public static String byteToString(byte[] bytes) throws UnsupportedEncodingException {
		return new String(bytes, "UTF-8");
	}
}
