package jc.una.arma.proxy.v2.tools;

import java.util.ConcurrentModificationException;
import java.util.LinkedList;

import jc.lib.thread.IJcRunnable;

/**
 * Cleans up unused connections
 * 
 */
public class ConnectionAliveChecker implements IJcRunnable {
	
	/**
	 * List of the handler groups of all players, which are checked
	 * for inactivity
	 */
	public static final LinkedList<IPHandlerGroup> LIST = new LinkedList<>();
	private final SockHandlerTable mTable;
	private boolean mMayRun = true;
	Thread mWaiter = null;
	
	public ConnectionAliveChecker(SockHandlerTable pTable) {
		mTable = pTable;
	}
	@Override
	public void run() {
		while(mMayRun) {
			System.out.println("CC checking "+mTable.size()+" elements...");
			long time = System.currentTimeMillis();
			try{
				for(IPHandlerGroup s : LIST) {
					if(s.getLastActiveTime() + 60_000l < time) {
						s.shutDown();
						s.removeaAllFromTable(mTable);
						System.out.println("Deleting " + s);
					}
				}
			} catch(ConcurrentModificationException cme) {System.err.println("CCME");}
			try {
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
