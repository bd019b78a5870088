/*
 * Records one received datagram as a reference to its data, offset and length, its sender and its
 * target, tagged with a running id.
 */
package jc.una.arma.proxy.v1.tool;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class UdpPacket {
	public final int mId;
	private static int _idCounter = 0;
	public final byte[] mData;
	public int mDataOffset;
	public final int mDataLength;
	public final SocketAddress mFrom, mTo;

	public UdpPacket(DatagramPacket pOriginal, SocketAddress pSentTo) {
		// Ids count up from 0 in construction order: the first packet gets 0, the next 1.
		mId = _idCounter++;

		// getData returns the packet's own buffer, so a later receive into that buffer also
		// changes mData.
		mData = pOriginal.getData();
		mDataOffset = pOriginal.getOffset();
		mDataLength = pOriginal.getLength();

		mFrom = pOriginal.getSocketAddress();
		mTo = pSentTo;
	}

	public static int getPort(InetSocketAddress pAdr) {
		return pAdr.getPort();
	}
}
