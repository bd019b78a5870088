package jc.lib.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import jc.lib.gui.controls.tagged.TagValue;

/**
 * Values kept in a plain properties file between runs.
 * A TagValue is kept under its tag text.
 */
public class JcSettings {
	private final File mFile;
	private final Properties mValues = new Properties();

	/** reads the file, where there is one */
	public JcSettings(final File pFile) {
		mFile = pFile;
		// No file leaves the values empty; a failed read is printed, not thrown.
		if (!mFile.exists()) return;
		try (FileInputStream fis = new FileInputStream(mFile)) {
			mValues.load(fis);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public String get(final String pKey, final String pDefault) {
		return mValues.getProperty(pKey, pDefault);
	}

	public void set(final String pKey, final String pValue) {
		mValues.setProperty(pKey, pValue);
	}

	/** leaves the text as it is where nothing was saved */
	public void load(final TagValue pTagValue) {
		load(pTagValue, pTagValue.getText());
	}

	public void load(final TagValue pTagValue, final String pDefault) {
		pTagValue.setText(get(pTagValue.getTag(), pDefault));
	}

	public void load(final IJcLoadable pLoadable) {
		pLoadable.load(this);
	}

	/**
	 * Stored under the tag, where load(TagValue) reads it back.
	 */
	public void save(final TagValue pTagValue) {
		set(pTagValue.getTag(), pTagValue.getText());
	}

	public void save(final IJcSaveable pSaveable) {
		pSaveable.save(this);
	}

	/** writes all values to the file */
	public void write() throws IOException {
		// Replaces the whole file with the current values.
		try (FileOutputStream fos = new FileOutputStream(mFile)) {
			mValues.store(fos, null);
		}
	}
}
