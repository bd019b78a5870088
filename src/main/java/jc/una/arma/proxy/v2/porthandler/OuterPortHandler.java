/*
 * Receives client datagrams on one mounted port and passes each on to the real server through the
 * inner handler found for the sender's socket address in the shared table. On a miss it asks the
 * proxy to build that client's inner handlers, then looks again. Each forwarded payload is also
 * written to a numbered log file. The table is shared with the proxy, which fills it, and with the
 * alive checker, which empties it.
 */
package jc.una.arma.proxy.v2.porthandler;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicInteger;

import jc.lib.io.JcCloser;
import jc.una.arma.proxy.v2.proxy.Proxy;
import jc.una.arma.proxy.v2.tools.SockHandlerTable;

public class OuterPortHandler extends PortHandler {
	private static int mIdIndex = 0;
	private final int mId;
	private final SockHandlerTable mTable;
	private final Proxy mProxy;

	public OuterPortHandler(int pLocalPort, SockHandlerTable pTable, Proxy pProxy) throws SocketException {
		super(pLocalPort);
		// Each outer handler takes the next number from the counter shared by all outer handlers,
		// so the first one created gets 0.
		mId = mIdIndex++;
		mTable = pTable;
		mProxy = pProxy;
		runInNewThread();
	}

	@Override
	void packetReceived(DatagramPacket pPacket) {
		InetSocketAddress adr = (InetSocketAddress) pPacket.getSocketAddress();
		// The key is the sender's full address and port, so a second source port from the same
		// client is a separate lookup.
		InnerPortHandler iph = mTable.get(adr);
		System.out.println("Searching " + adr + " found " + iph);
		if(iph == null) {
			try {
				mProxy.createInnerHandlers(pPacket, this);
				// The lookup is repeated because createInnerHandlers fills the table instead of
				// returning a handler.
				iph = mTable.get(adr);
			} catch (SocketException e) {e.printStackTrace(); return;} // no ports for this client: the packet is dropped
		}
		if(iph == null) throw new IllegalStateException("iph not found in table! Internal Error!");
		try { 
			iph.transferToInner(pPacket);
			// The log is written only after a successful send, so a failed send leaves no file.
			saveToFile(pPacket);
		} catch (IOException e) {e.printStackTrace();}
	}
	@Override
	public String toString() {return "O"+super.toString();}

	@Override
	protected int getId() {return mId;}
	private static final AtomicInteger mFileIndex = new AtomicInteger(); // one count for every port, so that no log is overwritten
	private void saveToFile(DatagramPacket pPacket) {
		FileOutputStream fos=null;
		try {
			// The counter is padded and cut to its last four digits, for example 7 becomes
			// "00007", then "0007", then log_0007.log.
			String fi = "0000"+mFileIndex.getAndIncrement();
			fi = fi.substring(fi.length()-4);
			String filename = "log_"+fi+".log";
			fos = new FileOutputStream(filename);
			// Only the first getLength bytes are written, because the receive buffer is reused and
			// is larger than most packets.
			fos.write(pPacket.getData(), 0, pPacket.getLength());
		} catch(FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		} finally {
			JcCloser.closeAll(fos);
		}
	}
}
