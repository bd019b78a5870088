package jc.lib.io.files;

import java.io.File;

/** A folder; its name always ends with the path separator. */
public class JcFolder implements IJcFileObject {
	public static final String PATH_SEPARATOR = File.separator;

	public final String mDirName;

	/** a name ending in either separator already ends the folder */
	public JcFolder(final String pDirName) {
		final boolean ended = pDirName.endsWith(PATH_SEPARATOR) || pDirName.endsWith("/") || pDirName.endsWith("\\");
		// E.g. "data" becomes "data/" where the separator is "/".
		mDirName = ended ? pDirName : pDirName + PATH_SEPARATOR;
	}

	public boolean mkDirs() {
		// False also when the folder already exists.
		return new File(mDirName).mkdirs();
	}

	@Override
	public EfileObjectType getType() {
		return EfileObjectType.FOLDER;
	}

	@Override
	public String toString() {
		return mDirName;
	}
}
