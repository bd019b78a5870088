/*
 * Entry point that opens the Gui, plus shared constants and a byte-dump helper for the v2 proxy.
 */
package jc.una.arma.proxy.v2;

public class UNA_ArmA2Proxy_v2 {

	public static String TITLE = "UNA - ArmA 2 Proxy v2";

	public static final int BUFFER_SIZE = 1500;

	public static void main(String[] args) {
		new Gui();
	}

	public static void print(String pTag, byte[] pData) {
		// Prints at most the first 50 bytes as signed decimal values; for example, a byte 0xFF
		// shows as -1.
		int maxPos = Math.min(50, pData.length);
			System.out.print(pTag + ":\t");
		for (int c=0; c<maxPos; c++)
			System.out.print(pData[c] + " ");
		System.out.println();
	}

	/**
	 * 60 * 1000 ms is one minute.
	 */
	public static final int MAX_IDLE_TIME_MS = 60 * 1000;


}
