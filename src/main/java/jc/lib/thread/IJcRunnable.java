package jc.lib.thread;

/** A Runnable that starts its own thread and can be stopped. */
public interface IJcRunnable extends Runnable {
	/** starts {@link #run()} in a new thread and returns it */
	Thread runInNewThread();

	/** asks the run loop to end */
	void shutDown();

	/** ends the run loop and frees what it holds */
	void terminate();
}
