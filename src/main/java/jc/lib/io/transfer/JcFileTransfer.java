/*
 * Streams the source file into the target in 200 KB chunks, replacing the target's content. After
 * each chunk it reports the share done and a byte count to the listener.
 */
package jc.lib.io.transfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import jc.lib.observer.IJcProgressListener;

/** Copies one file to another, reporting the progress to a listener. */
public class JcFileTransfer {
	private final File mSrc;
	private final File mTrg;
	private final IJcProgressListener mListener;

	/** @param pListener may be null */
	public JcFileTransfer(final File pSrc, final File pTrg, final IJcProgressListener pListener) {
		mSrc = pSrc;
		mTrg = pTrg;
		mListener = pListener;
	}

	public void run() throws IOException {
		final long size = mSrc.length();
		long done = 0;
		try (FileInputStream fis = new FileInputStream(mSrc); FileOutputStream fos = new FileOutputStream(mTrg)) {
			final byte[] buf = new byte[1024 * 200];
			int read;
			while ((read = fis.read(buf)) != -1) {
				fos.write(buf, 0, read);
				done += read;
				// For a 512000 byte file, the updates come at 0.4, 0.8 and 1.0. An empty file runs
				// no loop and so sends no update.
				if (mListener != null) mListener.update((float) done / size, done + " / " + size + " bytes");
			}
		}
	}
}
