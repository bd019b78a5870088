package jc.lib.gui.controls;

import javax.swing.JLabel;

/**
 * A JLabel built from its text; it adds no behaviour.
 */
public class JcLabel extends JLabel {
	private static final long serialVersionUID = 3851474440618407651L;

	public JcLabel(final String pText) {
		super(pText);
	}
}
