/*
 * Listens on one UDP port and hands each received datagram to a per-sender ClientHandler, taken
 * from a table shared with the other port handlers. The constructor binds the socket and starts a
 * thread running run. That loop blocks in receive, finds or creates the handler under the sender's
 * address string, and calls transfer with this handler's port index. stop clears the run flag and
 * closes the socket, which ends a blocked receive with a SocketException so the loop can exit.
 */
package jc.una.arma.proxy.v1.outer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import jc.una.arma.proxy.v1.UNA_ArmA2Proxy;
import jc.una.arma.proxy.v1.inner.ClientHandler;
import jc.una.arma.proxy.v1.inner.ports.PortRange;
import jc.una.arma.proxy.v1.proxy.Proxy;

public class OuterPortHandler implements Runnable {

	final Proxy.SockHandlerTable mTable;
	final int mMountPort;
	/**
	 * Position of this port in the PortRange, not the port number; it is passed to transfer with
	 * every packet.
	 */
	int mPortIndex;
	final InetSocketAddress mDeliverToAdr;
	private final PortRange mPortRange;

	final DatagramSocket mSock;
	final byte[] mBuf;
	final DatagramPacket mPack;

	private volatile boolean mMayRun = true;

	boolean mThrowException = false;

	public OuterPortHandler(int pMountPort, int pPortIndex, InetSocketAddress pRelayToAdr, Proxy.SockHandlerTable pTable, PortRange pPortRange) throws SocketException {
		mTable = pTable;
		mMountPort = pMountPort;
		mPortIndex = pPortIndex;
		mDeliverToAdr = pRelayToAdr;
		mPortRange = pPortRange;

		// Binding here makes construction fail with a SocketException if the port is taken, before
		// any thread is started.
		mSock = new DatagramSocket(pMountPort);

		mBuf = new byte[UNA_ArmA2Proxy.BUFFER_SIZE];
		mPack = new DatagramPacket(mBuf, mBuf.length);

		// The thread starts inside the constructor, so the handler is receiving as soon as it is
		// built; the socket and packet are set up first because run uses them at once.
		final Thread t = new Thread(this);
		t.setName("Proxy thread");
		t.start();
	}

	public void stop() {
		mMayRun = false;
		mSock.close();
	}

	public void setException() {
		mThrowException = true;
	}

	@Override
	public void run() {
		System.out.println("OPH started on " + mMountPort);
		while (mMayRun) {
			try {
				// receive shrinks the packet length to the size of the last datagram, and setData
				// restores the full buffer length. Without it, a later datagram larger than an
				// earlier one would be cut short.
				mPack.setData(mBuf);
				mSock.receive(mPack); //blocks
				final InetSocketAddress outerClientAdr = (InetSocketAddress) mPack.getSocketAddress();

				if (mThrowException)
					System.err.println("Err in MC: Port " + mMountPort + " from " + mPack.getSocketAddress());

				System.out.println("OPH getA: " + mPack.getAddress());
				System.out.println("OPH getA gHA: " + mPack.getAddress().getHostAddress());
				System.out.println("OPH getA gCHN: " + mPack.getAddress().getCanonicalHostName());
				System.out.println("OPH getA gHN: " + mPack.getAddress().getHostName());

				System.out.println("OPH getSA: " + outerClientAdr);
				System.out.println("OPH getSA gHN: " + outerClientAdr.getHostName());
				System.out.println("OPH getSA gA: " + outerClientAdr.getAddress());

				System.out.println("* using oca: " + outerClientAdr);
				final String ocaStr = outerClientAdr.toString();
				ClientHandler ch = mTable.get(ocaStr); // keyed after the look ups above, so ocaStr holds the host name each time
				// A sender not yet in the table gets its own ClientHandler. Later datagrams from
				// the same address string reuse it until the idle checker removes it.
				if (ch == null) { //brand new client
					ch = new ClientHandler(outerClientAdr, mDeliverToAdr, mPortRange);
					mTable.put(ocaStr, ch);
				}
				System.out.println("OPH mapped " + outerClientAdr + " to " + ch);
				// The same packet and buffer are filled again on the next loop pass, so their
				// contents stay as received only for the length of this call.
				ch.transfer(mPack, mPortIndex);
			} catch (SocketException e) {
				// Closing the socket from stop raises this exception with the message checked
				// here. Only other socket errors get a stack trace, and the loop then re-tests the
				// run flag.
				if (!e.getLocalizedMessage().equals("socket closed"))
					e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println("OuterPortHandler stopped on " + mMountPort);
	}
}
