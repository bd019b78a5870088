package jc.una.arma.proxy.v2.porthandler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import jc.una.arma.proxy.v2.tools.IPHandlerGroup;

/**
 * One per client and port offset. It relays the client's packets to the real server, and the
 * server's answers back through the outer handler of the same offset.
 */
public class InnerPortHandler extends PortHandler {
	private static int mIdIndex = 0;
	private final int mId = mIdIndex++;
	private final OuterPortHandler mOuterPortHandler;
	private final IPHandlerGroup mMyGroup;
	private final InetSocketAddress mOuterAdr;

	/**
	 * Connects the outer with the inner transfer
	 * 
	 * @param pOuterAdr
	 *            The target of the outer Handler
	 * @param pInnerAdr
	 *            The address of the real server the data is relayed to
	 * @param pLocalPort
	 *            the port on which the listener mounts itself
	 * @param pOuterPortHandler
	 *            The Outer Handler which the data has to be given to (Clients
	 *            connecting)
	 * @param pIphg
	 *            The group this handler belongs to
	 * 
	 * @throws SocketException
	 *             Eg if the port to listen on is already bound
	 */
	public InnerPortHandler(	InetSocketAddress pOuterAdr,
						InetSocketAddress pInnerAdr,
						int pLocalPort,
						OuterPortHandler pOuterPortHandler,
						IPHandlerGroup pIphg) throws SocketException {
		super(pLocalPort);
		mOuterAdr = pOuterAdr;
		mInnerAdr = pInnerAdr;
		mOuterPortHandler = pOuterPortHandler;
		mMyGroup = pIphg;
		// Started last, once every field is set, because the new thread may call packetReceived at
		// once.
		runInNewThread();
	}

	@Override
	void packetReceived(DatagramPacket pPacket) throws IOException {
		InetSocketAddress adr = (InetSocketAddress) pPacket.getSocketAddress();
		System.out.println("Server: " + adr.getHostName() + "\t-> " + toString() + "\t-> "
							+ mOuterPortHandler.toString());
		// The answer leaves from the outer handler's socket, so the client gets it from the port
		// it first sent to.
		mOuterPortHandler.transferToOuter(pPacket, mOuterAdr);
		// Traffic in both directions counts as activity. The group only times out when neither
		// side sent for the idle time.
		mMyGroup.setLastActiveTime();
	}

	@Override
	public void transferToInner(DatagramPacket pPacket) throws IOException {
		super.transferToInner(pPacket);
		mMyGroup.setLastActiveTime();
	}
	@Override
	public String toString() {return "I"+super.toString();}

	@Override
	protected int getId() {return mId;}
}
