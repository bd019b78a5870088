/*
 * Owns the client table shared by all ports, starts the idle checker on it, and mounts one
 * OuterPortHandler per entry of the port range, each relaying to the same host and base port. stop
 * takes the parts down in turn: checker, every client handler, the client base port, then the
 * outer ports. echo is a packet-logging helper shared by threads.
 */
package jc.una.arma.proxy.v1.proxy;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import jc.una.arma.proxy.v1.inner.ClientHandler;
import jc.una.arma.proxy.v1.inner.ports.PortRange;
import jc.una.arma.proxy.v1.outer.OuterPortHandler;

public class Proxy {

	public static class SockHandlerTable extends ConcurrentHashMap<String, ClientHandler> { // filled by the outer port threads while the checker iterates it
		static final long serialVersionUID = 2503053776739878525L;}
	private final SockHandlerTable mTable = new SockHandlerTable();
	private final LinkedList<OuterPortHandler> mOPMounter = new LinkedList<OuterPortHandler>();
	private final ConnectionAliveChecker mConnectionChecker = new ConnectionAliveChecker(mTable);
	private final PortRange mPortRange;

	//Is initially up and running, mounts UDP ports for Client - Server proxying
	public Proxy(int pMountBasePort, String pRelayHost, int pRelayBasePort, PortRange pPortRange) throws SocketException {
		mConnectionChecker.runInNewThread();

		mPortRange = pPortRange;
		// Client handler ports are counted from the mount base plus 100, e.g. mount base 2302
		// gives 2402.
		ClientHandler.setBasePort(pMountBasePort+100);
		System.out.println( "Proxy up, "+pMountBasePort + " -> " + pRelayHost + ":" + pRelayBasePort);
		try {
			for (int portIndex=0; portIndex<mPortRange.length(); portIndex++) {
				final InetSocketAddress relayToAdr = new InetSocketAddress(pRelayHost, pRelayBasePort);
				// The mounted port is the base plus the range value at that index. With base 2302
				// and values 0, 1, 3 this mounts 2302, 2303 and 2305; the handler receives the
				// index, not the value.
				final int mountPort = pMountBasePort + mPortRange.get(portIndex);
				final OuterPortHandler opm = new OuterPortHandler(mountPort, portIndex, relayToAdr, mTable, mPortRange);
				mOPMounter.add(opm);
			}
		} catch (final SocketException e) {
			stop(); // frees the checker, the base port and the ports mounted before the one that failed
			throw e;
		}
	}

	public void stop() {
		mConnectionChecker.terminate();
		for (final ClientHandler ch : mTable.values()) {
			ch.stop();
		}
		ClientHandler.resetBasePort();
		for (final OuterPortHandler opm : mOPMounter) {
			opm.stop();
		}
	}

	/**
	 * Synchronized, so the address line and data line of one packet are not interleaved with
	 * another call's lines. The payload is decoded with the platform default charset.
	 */
	public static synchronized void echo(String pSender, DatagramPacket pPack) {
		System.out.print(pSender);
		System.out.println("\tSockAdr:\t" + pPack.getSocketAddress());
		final String data = new String(pPack.getData(), 0, pPack.getLength());
		System.out.println("\t\tData:\t" + data);
	}
}
