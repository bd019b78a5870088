/*
 * Every ten seconds, walks the shared client table and stops and removes each ClientHandler whose
 * last transfer is older than the idle limit. runInNewThread starts the loop on a named thread.
 * shutDown ends it only after the current sleep, while terminate also interrupts the sleeping
 * thread.
 */
package jc.una.arma.proxy.v1.proxy;

import java.util.Iterator;
import java.util.Map;

import jc.lib.thread.IJcRunnable;
import jc.una.arma.proxy.v1.UNA_ArmA2Proxy;
import jc.una.arma.proxy.v1.inner.ClientHandler;

public class ConnectionAliveChecker implements IJcRunnable{

	private final Proxy.SockHandlerTable mTable;

	private volatile boolean mMayRun = true;
	Thread mWaiter = null;

	public ConnectionAliveChecker(Proxy.SockHandlerTable pTable) {
		mTable = pTable;
	}

	@Override
	public void run() {
		while (mMayRun) {
			System.out.println("CC checking " + mTable.size() + " elements...");
			final long time = System.currentTimeMillis();
			for (final Iterator<Map.Entry<String, ClientHandler>> it = mTable.entrySet().iterator(); it.hasNext();) {
				final Map.Entry<String, ClientHandler> s = it.next();
				final ClientHandler c = s.getValue();
				// With a last transfer at 1,000 ms and a limit of L ms, the handler is dropped at
				// the first pass whose clock is past 1,000 + L. That can be up to ten seconds
				// after it went idle.
				if (c.mLastTransferTime + UNA_ArmA2Proxy.MAX_IDLE_TIME_MS < time) {
					c.stop();
					// Removing through the iterator of the concurrent map is allowed while outer
					// port threads keep inserting.
					it.remove();
					System.out.println("Deleting " + c);
				}
			}
			try {
				// Recorded so terminate has a thread to interrupt. Before the first sleep it is
				// still null, and terminate then only clears the flag.
				mWaiter = Thread.currentThread();
				Thread.sleep(10000);
			} catch (final InterruptedException e) {}
		}
	}

	@Override
	public Thread runInNewThread() {
		final Thread t = new Thread(this);
		t.setName("Connection Control");
		t.start();
		return t;
	}

	@Override
	public void shutDown() {
		mMayRun = false;
	}

	@Override
	public void terminate() {
		shutDown();
		if (mWaiter != null)
			mWaiter.interrupt();
	}



}
