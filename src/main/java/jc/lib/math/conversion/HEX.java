/*
 * Converts between bytes and hex text.
 */
package jc.lib.math.conversion;

public class HEX {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/** @return two lower case hex digits for each byte */
	public static String Bytes2Hex(final byte[] pData, final int pOffset, final int pLength) {
		final StringBuilder sb = new StringBuilder(pLength * 2);
		for (int c = pOffset; c < pOffset + pLength; c++) {
			// The high nibble comes first: byte -108 (0x94) gives "9" then "4". The & 0xf drops
			// the sign bits that >> copies in.
			sb.append(DIGITS[(pData[c] >> 4) & 0xf]).append(DIGITS[pData[c] & 0xf]);
		}
		return sb.toString();
	}

	/** "6c" -> 108 */
	public static int Hex2Val(final String pHex) {
		return Integer.parseInt(pHex.trim(), 16);
	}
}
