package jc.lib.settings;

/** Puts its state into a settings store. */
public interface IJcSaveable {
	/**
	 * Called through JcSettings.save(IJcSaveable); the values reach the file only on write().
	 */
	void save(JcSettings pSettings);
}
