package jc.una.arma.proxy.v1.inner;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import jc.una.arma.proxy.v1.inner.ports.InnerPortHandler;
import jc.una.arma.proxy.v1.inner.ports.PortRange;

/**
 * Gives one outside client its own block of local UDP ports, one InnerPortHandler per PortRange
 * entry, placed at the shared base port plus that entry.
 */
public class ClientHandler {
	private static final int			BASE_PORT_INITDEF	= -1;
	private static int					_basePort			= BASE_PORT_INITDEF;
	private static int					_idIndex			= 0;

	/**
	 * defines the starting port range.
	 * must be called BEFORE constructing any instances of {@code ClientHandler} otherwise a {@code IllegalStateException} might be thrown
	 * @param pBasePort
	 */
	public static void setBasePort(final int pBasePort) {
		if (ClientHandler._basePort != BASE_PORT_INITDEF) throw new IllegalStateException("Port already set!");
		ClientHandler._basePort = pBasePort;
	}

	/**
	 * frees the starting port range again, once every {@code ClientHandler} has been stopped
	 */
	public static void resetBasePort() {
		ClientHandler._basePort = BASE_PORT_INITDEF;
	}

	final InnerPortHandler[]	mPortHandlers;
	final int					mId					= _idIndex++;
	public volatile long			mLastTransferTime;

	public ClientHandler(final InetSocketAddress pOuterClientAdr, final InetSocketAddress pDeliverToAdr, final PortRange pPorts) {
		int testPort = _basePort;

		InnerPortHandler[] list = null;
		// If any port of the block cannot be bound, the ports already opened are closed and the
		// whole block moves up by one.
		while (true) {// retry with the next base port until every port of the range can be bound
			try {
				list = new InnerPortHandler[pPorts.length()];
				for (int c = 0; c < pPorts.length(); c++) {
					final int port = testPort + pPorts.get(c);
					final InnerPortHandler ph = new InnerPortHandler(pOuterClientAdr, pDeliverToAdr, port, this);
					list[c] = ph;
				}
				break;// finished
			} catch (final SocketException e) {
				for (final InnerPortHandler opened : list) {
					if (opened != null) opened.stop();
				}
				testPort++;
				continue;
			}
		}
		this.mPortHandlers = list;
		// The next client starts after this block, taking the last entry as the highest offset.
		// Example: base 3000, range 0,1,2 gives 3000 to 3002 and next base 3003.
		ClientHandler._basePort = testPort + pPorts.get(pPorts.length() - 1) + 1;
	}

	/**
	 * transfers the given packet to the appropriate port
	 * @param pPacket
	 * @param pPortIndex
	 * @throws IOException
	 */
	public void transfer(final DatagramPacket pPacket, final int pPortIndex) throws IOException {
		// pPortIndex is an index into the PortRange, not a port number.
		final InnerPortHandler h = this.mPortHandlers[pPortIndex];
		h.transfer(pPacket);
	}

	public void stop() {
		for (final InnerPortHandler iph : this.mPortHandlers) {
			iph.stop();
		}
	}

	@Override
	public String toString() {
		return "CH #" + this.mId;
	}
}
