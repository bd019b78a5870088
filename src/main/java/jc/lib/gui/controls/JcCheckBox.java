package jc.lib.gui.controls;

import javax.swing.JCheckBox;

import jc.lib.settings.IJcLoadable;
import jc.lib.settings.IJcSaveable;
import jc.lib.settings.JcSettings;

/** A check box that runs {@link #action(boolean)} on each change; its selection is stored under its text. */
public abstract class JcCheckBox extends JCheckBox implements IJcLoadable, IJcSaveable {
	private static final long serialVersionUID = 2298154470934617286L;

	public JcCheckBox(final String pText) {
		super(pText);
		// An item event fires only when the selection changes, so load() runs action() only for a
		// differing saved value.
		addItemListener(e -> action(isSelected()));
	}

	protected abstract void action(boolean pSelected);

	@Override
	public void load(final JcSettings pSettings) {
		// An unsaved key keeps the current selection; boxes with the same text share one key.
		setSelected(Boolean.parseBoolean(pSettings.get(getText(), String.valueOf(isSelected()))));
	}

	@Override
	public void save(final JcSettings pSettings) {
		pSettings.set(getText(), String.valueOf(isSelected()));
	}
}
