package jc.una.arma.proxy.v2.porthandler;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import jc.lib.thread.IJcRunnable;
import jc.una.arma.proxy.v2.UNA_ArmA2Proxy_v2;

/**
 * Owns one bound UDP socket and one receive thread. Subclasses start the thread at the end of
 * their constructors.
 */
abstract public class PortHandler implements IJcRunnable {
	private final DatagramSocket mSocket;
	private final int mMountPort;
	private volatile boolean mMayRun = true;
	private Thread mThread;
	protected InetSocketAddress mInnerAdr;

	/**
	 * @param pMountPort
	 *            The Port on which this Handler 'mounts' itself; the subclass starts the thread once its fields are set
	 * 
	 * @throws SocketException
	 */
	public PortHandler(int pMountPort) throws SocketException {
		mMountPort = pMountPort;
		try {
			// Binding here makes a busy port fail the constructor before any thread exists.
			mSocket = new DatagramSocket(mMountPort);
		} catch(BindException be) {
			// Wrap the exception to include the port
			throw new BindException(be.getLocalizedMessage()+" on port "+mMountPort);
		}
	}
	public void transferToInner(DatagramPacket pPacket) throws IOException {
		// The received packet object is only re-addressed, so its data and length go out as they
		// came in.
		pPacket.setSocketAddress(mInnerAdr);
		mSocket.send(pPacket);
	}
	public void transferToOuter(DatagramPacket pPacket, InetSocketAddress pOuterAdr) throws IOException {		
		pPacket.setSocketAddress(pOuterAdr);
		mSocket.send(pPacket);
	}

	/////////////////
	// Interfacing //
	/////////////////
	@Override
	public void run() {
		// "буфер" для приема данных
		byte[] buf = new byte[UNA_ArmA2Proxy_v2.BUFFER_SIZE];
		// создаем пакет, в который будет сохранен результат
		// получения данных
		DatagramPacket p = new DatagramPacket(buf, buf.length);
		// крутимся и ждем данных
		while(mMayRun) {
			try {
				// мы должны принять данные
				mSocket.receive(p);
				// packetReceived must be done with the packet when it returns, because the next
				// receive refills the same buffer.
				packetReceived(p);
			} catch (IOException e) {
				// Closing the socket wakes the blocked receive with an exception. That one is
				// expected after terminate and is not printed.
				if(!e.getLocalizedMessage().startsWith("socket closed")) e.printStackTrace();
			}//End Catch
		}//End while
	}
	@Override
	public Thread runInNewThread() {
		mThread = new Thread(this);
		// The name comes from toString, which calls getId, so the subclass id must already be set.
		mThread.setName(toString());
		mThread.start();
		return mThread;
	}

	@Override
	public void shutDown() {mMayRun = false;}

	@Override
	public void terminate() {
		// The flag is cleared before the close, so the loop ends once the woken receive returns.
		shutDown();
		mThread.interrupt();
		mSocket.close();
	}

	@Override
	public String toString() {return "PH #"+getId()+" (port "+mMountPort+")";}
	protected abstract int getId();

	abstract void packetReceived(DatagramPacket pPacket) throws IOException;
	
}
