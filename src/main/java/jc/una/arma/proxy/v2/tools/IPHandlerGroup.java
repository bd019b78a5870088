package jc.una.arma.proxy.v2.tools;

import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.Map;

import jc.lib.thread.IJcRunnable;
import jc.lib.thread.JcThread;
import jc.una.arma.proxy.v2.porthandler.InnerPortHandler;

/**
 * Groups multiple inner Port Handlers for one player for the
 * ConnectionAliveChecker.
 * <p>
 * A player opens several connections to the server. All of these
 * are monitored in one instance with one last active time.
 * When the group times out, its handlers are shut down and
 * removed from the table.
 * 
 */
public class IPHandlerGroup extends LinkedList<InnerPortHandler> {
	private static final long serialVersionUID = 2910257178008256675L;

	/**
	 * A clock refreshed once a second, so stamping activity is a field read. A stamp can be about
	 * a second old.
	 */
	private static class CurTimer implements IJcRunnable {
		private boolean mMayRun;
		CurTimer() {
			runInNewThread();
		}
		private volatile long mTime = System.currentTimeMillis();
		public long getTime() {return mTime;}
		@Override
		public void run() {
			mMayRun = true;
			while(mMayRun) {
				mTime = System.currentTimeMillis();
				JcThread.sleep(1000);
			}
		}

		@Override
		public Thread runInNewThread() {
			Thread t = new Thread(this);
			t.setDaemon(true); // does not keep the program alive
			t.start();
			return t;
		}

		@Override
		public void shutDown() {mMayRun = false;}

		@Override
		public void terminate() {shutDown();}

	}
	/**
	 * One daemon thread for all groups, started when the class loads.
	 */
	private static CurTimer TIMER = new CurTimer();

	/**
	 * Volatile because receive threads write it while the checker thread reads it.
	 */
	private volatile long mLastActiveTime;
	public void setLastActiveTime() {mLastActiveTime = TIMER.getTime();}
	public long getLastActiveTime() {return mLastActiveTime;}
	public void shutDown() {
		for(InnerPortHandler iph : this) {
			iph.terminate(); // releases the handler's port
		}
	}
	/**
	 * @param pTable
	 *            the table the handlers of this group are removed from
	 */
	public void removeAllFromTable(SockHandlerTable pTable) {
		// Removing during the loop is allowed because the table is a ConcurrentHashMap.
		for(Map.Entry<InetSocketAddress, InnerPortHandler> e : pTable.entrySet()) {
			// contains matches by equals, which the handlers leave as identity.
			if(this.contains(e.getValue())) pTable.remove(e.getKey());
		}
	}

}
