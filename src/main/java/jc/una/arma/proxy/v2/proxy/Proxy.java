package jc.una.arma.proxy.v2.proxy;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.LinkedList;

import jc.una.arma.proxy.v2.porthandler.InnerPortHandler;
import jc.una.arma.proxy.v2.porthandler.OuterPortHandler;
import jc.una.arma.proxy.v2.tools.ConnectionAliveChecker;
import jc.una.arma.proxy.v2.tools.IPHandlerGroup;
import jc.una.arma.proxy.v2.tools.PortRange;
import jc.una.arma.proxy.v2.tools.SockHandlerTable;

/**
 * Mounts one outer handler per port offset. For each new client it builds a group of inner
 * handlers on fresh local ports.
 */
public class Proxy {

	private final SockHandlerTable mTable = new SockHandlerTable();
	private final LinkedList<OuterPortHandler> mOPMounter = new LinkedList<>();
	private final ConnectionAliveChecker mConnectionChecker;
	private final PortRange mPortRange;
	private final String mRelayToHost;
	private final int mRelayToBasePort;
	/**
	 * Not final: every client group moves it on by the increment.
	 */
	private int mInnerRoutingBasePort;
	private final int mInnerRoutingBasePortIncrement;

	/**
	 * @param pMountBasePort
	 *            the base port on which the outer handlers mount themselves
	 * @param pRelayHost
	 *            the host of the real server
	 * @param pRelayBasePort
	 *            the base port of the real server the packets are routed to
	 * @param pPortRange
	 *            the comma separated list of avaliable 'pseudo ports'
	 * @param pInnerRoutingBasePort
	 *            the base port where a first connections routing port is
	 * @param pInnerRoutingBasePortIncrement
	 *            the number of ports to be used for multiple users
	 * @throws SocketException
	 */
	public Proxy(	int pMountBasePort,
					String pRelayHost,
					int pRelayBasePort,
					PortRange pPortRange,
					int pInnerRoutingBasePort,
					int pInnerRoutingBasePortIncrement) throws SocketException {
		mInnerRoutingBasePort = pInnerRoutingBasePort;
		mInnerRoutingBasePortIncrement = pInnerRoutingBasePortIncrement;

		mConnectionChecker = new ConnectionAliveChecker(mTable);
		// Running before mounting starts, so a failed mount must end it through stop.
		mConnectionChecker.runInNewThread();

		mPortRange = pPortRange;
		System.out.println(new StringBuilder("Proxy up, pseudo port ").append(pMountBasePort)
						.append(" -> real server: ").append(pRelayHost).append(":").append(pRelayBasePort).toString());

		mRelayToHost = pRelayHost;
		mRelayToBasePort = pRelayBasePort;
		synchronized(this) { // a first packet waits in createInnerHandlers until every outer handler is listed
			try {
				for(int portIndex = 0; portIndex < mPortRange.length(); portIndex++) {
					// With base 2300 and range "0,1,2", the ports 2300, 2301 and 2302 are mounted.
					int mountPort = pMountBasePort + mPortRange.get(portIndex);
					OuterPortHandler opm = new OuterPortHandler(mountPort, mTable, this);
					// The list index equals the range index. createInnerHandlers relies on this to
					// pair handlers of the same offset.
					mOPMounter.add(opm);
				}
			} catch (SocketException e) {
				stop(); // frees the checker and the ports mounted before the one that failed
				throw e;
			}
		}
	}

	public void stop() {
		mConnectionChecker.terminate();
		for (InnerPortHandler iph : mTable.values()) iph.terminate();
		for (OuterPortHandler oph : mOPMounter) 	 oph.terminate();
	}

	/**
	 * Synchronized so the lines of one packet are not mixed with another thread's output.
	 */
	public static synchronized void echo(String pSender, DatagramPacket pPack) {
		System.out.print(pSender);
		System.out.println("\tSockAdr:\t" + pPack.getSocketAddress());
		// Decoded with the platform's default charset.
		String data = new String(pPack.getData(), 0, pPack.getLength());
		System.out.println("\t\tData:\t" + data);
	}

	/**
	 * Erstellt die Inneren Handler, sobald eine aus dem ursprünglichen Bereich stammende Adresse mit dem äusseren
	 * eingegangen ist.
	 * 
	 * @param pReceivedPacket
	 *            The packet that has been passed to the outer handler
	 * @param pOuterPortHandler
	 *            the outer port handler whose packet who was handed over
	 * @throws SocketException 
	 */
	public synchronized void createInnerHandlers(DatagramPacket pReceivedPacket, OuterPortHandler pOuterPortHandler) throws SocketException {
		// Synchronized, so two new clients never get the same routing base port, and creation
		// waits until the constructor has listed every outer handler.
		InetSocketAddress outerSockAdr 	= (InetSocketAddress) pReceivedPacket.getSocketAddress();
		InetAddress outerAdr 	= outerSockAdr.getAddress();
		int outerPort 			= outerSockAdr.getPort();

		// One group shares one last active time for all of a client's offsets.
		IPHandlerGroup iphg = new IPHandlerGroup();
		iphg.setLastActiveTime(); // not idle before its first packet has passed
		
		try {
			for(int c = 0; c < mPortRange.length(); c++) {
				int portOffset = mPortRange.get(c);
				// A client at port 5000 with offset 2 gets answers at client port 5002, from
				// server port mRelayToBasePort+2 and local port mInnerRoutingBasePort+2.
				InetSocketAddress tmpOuterAdr 	= new InetSocketAddress(outerAdr, outerPort + portOffset);
				InetSocketAddress tmpInnerAdr		= new InetSocketAddress(mRelayToHost, mRelayToBasePort + portOffset);
				// Binds the local routing port. If that port is taken, a SocketException ends the
				// loop.
				InnerPortHandler iph = new InnerPortHandler(
												tmpOuterAdr, 
										         tmpInnerAdr,  
										         mInnerRoutingBasePort + portOffset, 
										         mOPMounter.get(c), // answers leave through the port of the same offset
										         iphg);

				iphg.add(iph);

				// Listed only after the handler is fully built, so lookups never see one half
				// made.
				mTable.put(tmpOuterAdr, iph);
			}
		} catch (SocketException e) {
			iphg.shutDown(); // frees the ports bound before the one that failed
			iphg.removeAllFromTable(mTable);
			throw e;
		} finally {
			mInnerRoutingBasePort += mInnerRoutingBasePortIncrement; // after a failed try too: the next one takes the next ports
		}
		// Handed to the checker only after every handler exists, so a failed group is never
		// checked.
		ConnectionAliveChecker.LIST.add(iphg);
		try {
			// Holds this outer thread, and through the lock any other new client, for 50 ms before
			// the first packet is forwarded.
			Thread.sleep(50);
		} catch (InterruptedException e) {}
	}
}
