package jc.lib.observer;

/**
 * Called on the working thread, once per block read by JcFileTransfer and JcHasher.
 */
public interface IJcProgressListener {
	/** @param pPercent done part, 0 to 1 */
	void update(float pPercent, String pMessage);
}
