/*
 * Encrypt and Decrypt share one shift routine and differ only in the sign applied to each key
 * offset.
 */
package unnamed;

/**
 * Reversible cipher for the registration data: each letter or digit is shifted within
 * 0-9A-Za-z by the matching character of a fixed key; other characters stay as they are.
 * Decrypt(Encrypt(s)) gives s back.
 */
public class CryptoUtil {

	private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final String KEY = "SmartHomeKey";

	public static String Encrypt(String text) {
		return shift(text, 1);
	}

	public static String Decrypt(String text) {
		return shift(text, -1);
	}

	private static String shift(String text, int direction) {
		int n = ALPHABET.length();
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int index = ALPHABET.indexOf(c);
			if (index < 0) {
				sb.append(c);
				continue;
			}
			// The key position follows i, which counts every character, including skipped ones, so
			// a space still uses up one key character.
			int k = ALPHABET.indexOf(KEY.charAt(i % KEY.length()));
			// The extra + n keeps the index non-negative: for text index 2 and key index 28,
			// decrypting gives (2 - 28) % 62 = -26, then +62 = 36.
			sb.append(ALPHABET.charAt(((index + direction * k) % n + n) % n));
		}
		return sb.toString();
	}
}
