package jc.lib.settings;

/** Takes its state from a settings store. */
public interface IJcLoadable {
	/**
	 * Called through JcSettings.load(IJcLoadable) with the store to read from.
	 */
	void load(JcSettings pSettings);
}
