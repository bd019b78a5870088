/*
 * Holds port offsets given directly or as a comma-separated string such as "0,1,2", read back by
 * index.
 */
package jc.una.arma.proxy.v2.tools;

public class PortRange {
	private final int[] mPorts;
	
	public PortRange(int... pPorts) {
		mPorts = pPorts;
	}
	
	public PortRange(String pPortString) {
		String[] strings = pPortString.split(",");
		mPorts = new int[strings.length];
		for(int c=0;c<strings.length;c++) mPorts[c] = Integer.parseInt(strings[c]);
	}
	
	public int get(int pIndex) {return mPorts[pIndex];}
	public int length() {return mPorts.length;}
}
