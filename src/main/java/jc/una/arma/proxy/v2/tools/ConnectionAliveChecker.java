/*
 * Runs a loop that, every 30 seconds, finds handler groups idle longer than MAX_IDLE_TIME_MS. For
 * each one it stops the group's inner handlers, removes their entries from the shared table and
 * drops the group from LIST. Groups reach LIST from createInnerHandlers.
 */
package jc.una.arma.proxy.v2.tools;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import jc.lib.thread.IJcRunnable;
import jc.una.arma.proxy.v2.UNA_ArmA2Proxy_v2;

/**
 * Cleans up unused connections
 * 
 */
public class ConnectionAliveChecker implements IJcRunnable {
	
	/**
	 * List of the handler groups of all players, which are checked
	 * for inactivity
	 */
	public static final ConcurrentLinkedQueue<IPHandlerGroup> LIST = new ConcurrentLinkedQueue<>(); // new groups come from the outer port threads
	private final SockHandlerTable mTable;
	private volatile boolean mMayRun = true;
	Thread mWaiter = null;
	
	public ConnectionAliveChecker(SockHandlerTable pTable) {
		mTable = pTable;
	}
	@Override
	public void run() {
		while(mMayRun) {
			System.out.println("CC checking "+mTable.size()+" elements...");
			long time = System.currentTimeMillis();
			for(Iterator<IPHandlerGroup> it = LIST.iterator(); it.hasNext();) {
				IPHandlerGroup s = it.next();
				// With limit L, a group last active at t is removed at the first pass after t+L,
				// up to 30 seconds late.
				if(s.getLastActiveTime() + UNA_ArmA2Proxy_v2.MAX_IDLE_TIME_MS < time) {
					s.shutDown();
					s.removeAllFromTable(mTable);
					it.remove();
					System.out.println("Deleting " + s);
				}
			}
			try {
				// The sleeping thread is kept so that terminate can wake it. Before the first
				// sleep it is null, and terminate then only clears the flag.
				mWaiter = Thread.currentThread();
				Thread.sleep(30_000l);
			} catch (InterruptedException e) {}
		}
	}
	
	@Override
	public Thread runInNewThread() {
		Thread t = new Thread(this);
		t.setName("Connection Control");
		t.start();
		return t;
	}
	@Override
	public void shutDown() {mMayRun = false;}
	@Override
	public void terminate() {
		shutDown();
		if(mWaiter!=null) mWaiter.interrupt();
	}
}
