package jc.lib.container.buffer;

/** A byte array and the number of its bytes in use. */
public class JcBuffer {
	public final byte[] mBuffer;
	/**
	 * Starts at 0; callers keep it between 0 and mBuffer.length.
	 */
	private int mUsedBytes;

	public JcBuffer(final int pSize) {
		mBuffer = create(pSize);
	}

	public void setUsedBytes(final int pUsedBytes) {
		mUsedBytes = pUsedBytes;
	}

	public int getUsedBytes() {
		return mUsedBytes;
	}

	public static byte[] create(final int pSize) {
		return new byte[pSize];
	}
}
