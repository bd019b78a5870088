package jc.lib.io.files;

/** A file or a folder. */
public interface IJcFileObject {
	enum EfileObjectType {
		FILE, FOLDER
	}

	/**
	 * Tells a file from a folder without instanceof.
	 */
	EfileObjectType getType();
}
