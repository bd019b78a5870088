/*
 * Describes one file held in the repo directory under the working directory, for sending to update
 * clients. It rejects names that could point elsewhere, requires the file to exist, and reads its
 * version from the first line of a companion ".info" file. It also computes the file's MD5 hash
 * and its length.
 */
package jc.lib.io.net.autoupdater.server;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

import jc.lib.io.files.JcFile;
import jc.lib.math.conversion.JcHasher;

public class Application implements Serializable {
	private static final long	serialVersionUID	= -446841828116588913L;
	public final String			mName;
	public final Integer		mVersion;
	public final String			mMd5Hash;
	public final Long			mFileSize;

	Application(final String pAppName) throws IOException {
		// Slashes, backslashes, colons and ".." are refused, so the name cannot leave the repo
		// directory.
		if (pAppName.contains("/") || pAppName.contains("\\") || pAppName.contains(":") || pAppName.contains("..")) { throw new IllegalArgumentException("Invalid filename characters!"); }
		this.mName = pAppName;
		final String filename = "repo/" + pAppName;
		final String infoFilename = filename + ".info";
		final File file = new File(filename);
		final File infoFile = new File(infoFilename);
		if (!file.exists()) { throw new FileNotFoundException("File could not be found: " + pAppName); }
		// Only the data file's existence is checked up front. An empty info file fails at
		// lines[0], and a non-numeric first line fails in Integer.valueOf.
		final String[] lines = JcFile.loadToLineArray(infoFile);
		this.mVersion = Integer.valueOf(lines[0]);
		this.mMd5Hash = JcHasher.getFileHash(file, JcHasher.EhashMode.MD5, null);
		this.mFileSize = file.length();
	}

	@Override
	public String toString() {
		return "[name=" + this.mName + ", version=" + this.mVersion + ", md5=" + this.mMd5Hash + ", size=" + this.mFileSize + "]";
	}
}
