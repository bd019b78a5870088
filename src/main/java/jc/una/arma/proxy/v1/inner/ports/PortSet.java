/*
 * A copy of a PortRange with a fixed offset added to each entry, e.g. offsets 0, 1, 3 with offset
 * 2300 give 2300, 2301, 2303.
 */
package jc.una.arma.proxy.v1.inner.ports;

public class PortSet {
	private final int[]	mPorts;

	public PortSet(final PortRange pOther, final int pOffset) {
		this.mPorts = new int[pOther.length()];
		for (int c = 0; c < pOther.length(); c++) {
			this.mPorts[c] = pOther.get(c) + pOffset;
		}
	}

	public int get(final int pIndex) {
		return this.mPorts[pIndex];
	}

	public int length() {
		return this.mPorts.length;
	}

}
