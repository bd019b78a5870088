package jc.lib.java;

/** Measures the rate at which an amount of data is worked through. */
public class JcSpeedometer {
	private long mMaxData;
	private long mStartTime;

	public void setMaxData(final long pMaxData) {
		mMaxData = pMaxData;
	}

	public void start() {
		// Wall clock time in milliseconds.
		mStartTime = System.currentTimeMillis();
	}
}
