/*
 * An ordered list of port offsets, given directly or parsed from a string; ClientHandler adds each
 * one to a base port.
 */
package jc.una.arma.proxy.v1.inner.ports;

public class PortRange {
	private final int[]	mPorts;

	public PortRange(final int... pPorts) {
		this.mPorts = pPorts;
	}

	public PortRange(final String pPortString) {
		// "0,1,4" gives 0, 1 and 4; spaces such as "1, 2", or an empty string, make parseInt throw
		// NumberFormatException.
		final String[] strings = pPortString.split(",");
		this.mPorts = new int[strings.length];
		for (int c = 0; c < strings.length; c++) {
			this.mPorts[c] = Integer.parseInt(strings[c]);
		}
	}

	public int get(final int pIndex) {
		return this.mPorts[pIndex];
	}

	public int length() {
		return this.mPorts.length;
	}

}
