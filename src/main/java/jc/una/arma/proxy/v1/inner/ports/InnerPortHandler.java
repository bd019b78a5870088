/*
 * Relays UDP datagrams for one port of a ClientHandler. The constructor binds a socket on the
 * mount port and starts a thread that receives whatever arrives there and forwards it to the outer
 * client address. transfer sends packets from the outer side to the inner address through that
 * same socket, so both directions share one local port. Each forwarded packet is hex-dumped and
 * stamps the parent's mLastTransferTime. stop clears the run flag and closes the socket, which
 * ends the receive loop.
 */
package jc.una.arma.proxy.v1.inner.ports;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import jc.lib.math.conversion.HEX;
import jc.una.arma.proxy.v1.UNA_ArmA2Proxy;
import jc.una.arma.proxy.v1.inner.ClientHandler;
import jc.una.arma.proxy.v1.tool.UdpPacket;

public class InnerPortHandler implements Runnable {
	public static int					_portIndex;
	final int							mPort;
	public final InetSocketAddress		mOuterAdr;
	public final InetSocketAddress		mInnerAdr;
	final DatagramSocket				mSock;
	final ClientHandler					mParent;

	private volatile boolean			mMayRun;

	public InnerPortHandler(final InetSocketAddress pOuterClientAdr, final InetSocketAddress pDeliverToAdr, final int pMountPort, final ClientHandler pParent) throws SocketException {
		this.mOuterAdr = pOuterClientAdr;
		this.mInnerAdr = pDeliverToAdr;
		this.mParent = pParent;
		// Fails with SocketException when the port is taken; ClientHandler catches it and retries
		// with the next base port.
		this.mSock = new DatagramSocket(pMountPort);
		System.out.println("New InnerPortHandler on " + pMountPort);
		this.mPort = pMountPort;
		final Thread t = new Thread(this);
		t.setName("InnerPortHandler " + this.mOuterAdr + " -> " + this.mInnerAdr);
		// Set before the thread starts so the receive loop runs from the first pass.
		this.mMayRun = true;
		t.start();
	}

	/**
	 * sets the packets receiver to {@code mInnerAdr}
	 * sends the packet to {@code mInnerAdr}
	 * @param pPack
	 * @throws IOException 
	 */
	public void transfer(final DatagramPacket pPack) throws IOException {
		// Overwrites the destination of the caller's packet object itself.
		pPack.setSocketAddress(this.mInnerAdr);
		this.mSock.send(pPack);

		{//debug. dont remove
			final String data = HEX.Bytes2Hex(pPack.getData(), pPack.getOffset(), pPack.getLength());
			final int rPort = UdpPacket.getPort(this.mOuterAdr);
			final int iPort = UdpPacket.getPort(this.mInnerAdr);
			System.out.println("snd: " + iPort + ">" + this.mPort + ">" + rPort + " " + data);
		}

		// Written to the parent's volatile field so other threads read the latest time.
		this.mParent.mLastTransferTime = System.currentTimeMillis();
	}

	public void stop() {
		this.mMayRun = false;
		this.mSock.close();
	}

	@Override
	public void run() {
		while (this.mMayRun) {
			// A fresh buffer per datagram; anything longer than BUFFER_SIZE bytes is cut off by
			// the socket.
			final byte[] buf = new byte[UNA_ArmA2Proxy.BUFFER_SIZE];
			final DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				this.mSock.receive(p);
				// Replaces the sender with the outer client, so the reply leaves from this port
				// towards that client.
				p.setSocketAddress(this.mOuterAdr);
				this.mSock.send(p);

				{//debug. dont remove
					final String data = HEX.Bytes2Hex(p.getData(), p.getOffset(), p.getLength());
					final int oPort = UdpPacket.getPort(this.mOuterAdr);
					final int iPort = UdpPacket.getPort(this.mInnerAdr);
					System.out.println("rec: " + oPort + ">" + this.mPort + ">" + iPort + " " + data);
				}

				this.mParent.mLastTransferTime = System.currentTimeMillis();

			} catch (final IOException e) {
				// stop closes the socket, which makes receive throw "socket closed"; that case is
				// silent, and the loop then ends because mMayRun is false.
				if (!e.getLocalizedMessage().equals("socket closed")) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public String toString() {
		return "IPH-" + this.mPort;
	}
}
