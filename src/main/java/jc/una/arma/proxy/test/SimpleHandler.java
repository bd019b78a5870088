/*
 * Relays UDP traffic. Each instance binds one local port and, on its own thread started by the
 * constructor, forwards datagrams between the first sender it sees and a fixed remote host on a
 * given port. The static fields are shared by every instance: a per-port flag marking ports that
 * received traffic and the largest packet seen. SimpleHandlerGui reads both when it prints
 * statistics.
 */
package jc.una.arma.proxy.test;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class SimpleHandler implements Runnable {
	private static final int		CHANNELS		= 50;
	static Object				LOCK_OBJECT   = new Object();
	/**
	 * Indexed directly by port number, so a mount port of 60000 or above would throw.
	 */
	static boolean[]   			portsUsed     = new boolean[60_000];
	static int					maxPacketLen  = 0;
	private final DatagramSocket mSock;
	private final int			mMountPort;
	private final int			mForwardToPort;

	public static void main(final String[] args) throws SocketException {
		new SimpleHandlerGui();
	}

	SimpleHandler(final int pMountPort, final int pForwardToPort) throws SocketException {
		this.mMountPort = pMountPort;
		this.mForwardToPort = pForwardToPort;
		this.mSock = new DatagramSocket(this.mMountPort);
		System.err.print("+" + this.mMountPort + " ");
		new Thread(this).start();
	}

	@Override
	public void run() {
		// Datagrams longer than 20480 bytes are truncated on receive.
		final byte[] buf = new byte[20480];
		final DatagramPacket p = new DatagramPacket(buf, buf.length);
		InetSocketAddress client = null;
		final InetSocketAddress server = new InetSocketAddress("game-server.example", this.mForwardToPort);
		while (true) {
			try {
				// receive shrinks the packet's length to the last datagram, and the previous send
				// swapped in a smaller array. This restores the full buffer before each receive.
				p.setData(buf, 0, buf.length);
				this.mSock.receive(p);
				portsUsed[this.mMountPort] = true;
				// The lock keeps the log lines of different handler threads from interleaving and
				// guards updates to maxPacketLen.
				synchronized(LOCK_OBJECT) {
					final InetSocketAddress from = (InetSocketAddress) p.getSocketAddress();
					System.out.print(from + " => (" + this.mMountPort + ") => ");

					// the first sender is taken as the client; everything else is relayed back to it
					if (client == null) client = from;

					InetSocketAddress to;
					// If client C sends first, C's datagrams go to the server and the server's
					// replies go to C. A datagram from any third address is also sent to C.
					if (from.equals(client)) to = server;
					else to = client;

					System.out.print(to + "... " + p.getLength() + " ");

					p.setSocketAddress(to);
					final byte[] inc = p.getData();
					final int incLen = p.getLength();

					if (incLen > maxPacketLen) maxPacketLen = incLen;

					// The copy gives a packet whose data is exactly the received bytes, so
					// getData() and the printout cover only those bytes.
					final byte[] tmp = new byte[incLen];
					System.arraycopy(inc, 0, tmp, 0, incLen);
					p.setData(tmp);

					this.mSock.send(p);
					System.out.println(p.getLength() + " OK");
					print("data", p.getData()); System.out.println();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	void print(final String pTag, final byte[] pData) {
		// Prints at most the first 50 bytes as signed decimal values.
		final int maxPos = Math.min(CHANNELS, pData.length);
		System.out.print(pTag + ":\t");
		for (int c = 0; c < maxPos; c++ ) { System.out.print(pData[c] + " "); }
		System.out.println();
	}
}
