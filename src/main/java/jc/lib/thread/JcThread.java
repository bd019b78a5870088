package jc.lib.thread;

public class JcThread {
	/** sleeps without throwing; an interrupt ends the sleep early */
	public static void sleep(final long pMs) {
		try {
			Thread.sleep(pMs);
		} catch (final InterruptedException e) {
			// Restores the interrupt flag that the catch cleared, so callers can still see the
			// interrupt.
			Thread.currentThread().interrupt();
		}
	}

	public static Thread start(final Runnable pRunnable, final String pName) {
		final Thread t = new Thread(pRunnable, pName);
		t.start();
		return t;
	}
}
