/*
 * Shared constants, namely the 5 KB receive buffer, the window title and the idle limit, plus
 * main, which only opens the Gui.
 */
package jc.una.arma.proxy.v1;

public class UNA_ArmA2Proxy {
	public static final int		BUFFER_SIZE		= 5 * 1024;						//byte
	public static String		TITLE			= "UNA - ArmA 2 Proxy";
	public static final int		MAX_IDLE_TIME_MS= 60 * 1000;

	public static void main(final String[] args) {
		new Gui();
	}
}
