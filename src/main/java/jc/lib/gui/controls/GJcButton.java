package jc.lib.gui.controls;

import javax.swing.JButton;

/** A button that runs {@link #action()} on each click. */
public abstract class GJcButton extends JButton {
	private static final long serialVersionUID = -5766370335930361283L;

	public GJcButton(final String pText) {
		super(pText);
		// Action listeners run on the event thread, so action() does too.
		addActionListener(e -> action());
	}

	protected abstract void action();
}
