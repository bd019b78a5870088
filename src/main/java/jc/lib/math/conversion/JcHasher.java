/*
 * Computes a file's digest by streaming the file in 64 KB chunks through MessageDigest, with the
 * algorithm named by the enum constant. It returns HEX.Bytes2Hex of the digest.
 */
package jc.lib.math.conversion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jc.lib.observer.IJcProgressListener;

public class JcHasher {
	public enum EhashMode {
		MD5,
	}

	/** @return the digest of the file's bytes as lower case hex */
	public static String getFileHash(final File pFile, final EhashMode pMode, final IJcProgressListener pListener) throws IOException {
		final MessageDigest md;
		try {
			md = MessageDigest.getInstance(pMode.name());
		} catch (final NoSuchAlgorithmException e) {
			// An unknown algorithm is wrapped as an IOException, so callers handle a single
			// exception type.
			throw new IOException(e);
		}
		final long size = pFile.length();
		long done = 0;
		try (FileInputStream fis = new FileInputStream(pFile)) {
			final byte[] buf = new byte[1024 * 64];
			int read;
			while ((read = fis.read(buf)) != -1) {
				md.update(buf, 0, read);
				done += read;
				// Progress is the share of the length read before hashing. An empty file sends no
				// update.
				if (pListener != null) pListener.update((float) done / size, "Hashing " + pFile.getName());
			}
		}
		final byte[] digest = md.digest();
		return HEX.Bytes2Hex(digest, 0, digest.length);
	}
}
