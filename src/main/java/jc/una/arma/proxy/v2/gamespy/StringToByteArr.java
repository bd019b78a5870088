/*
 * Parses colon-separated hex text into a byte array and into a String decoded from those bytes
 * with the platform default charset, keeping all three as public fields.
 */
package jc.una.arma.proxy.v2.gamespy;

import jc.lib.math.conversion.HEX;

public class StringToByteArr {
    public final String mString;
    public final byte[] mBytes;
    public final String mReadableString;

    public StringToByteArr(final String pSpecialString) {
        this.mString = pSpecialString;
        final String[] sa = this.mString.split(":");
        this.mBytes = new byte[sa.length];

        for (int c = 0; c < sa.length; c++) {
            final String s = sa[c];
            // The result of Hex2Val is narrowed to a byte, keeping the low 8 bits, so 255 becomes
            // -1.
            this.mBytes[c] = (byte) HEX.Hex2Val(s);
        }
        this.mReadableString = new String(this.mBytes);
    }
}
