package jc.lib.gui.panels;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** A panel with a layout of its children and, where given a title, a titled border. */
public class JcPanel extends JPanel {
	private static final long serialVersionUID = 1318385463640941802L;

	public enum Elayout {
		/** children in a row */
		X,
	}

	public JcPanel(final String pTitle, final Elayout pLayout) {
		// Other values keep JPanel's default FlowLayout.
		if (pLayout == Elayout.X) setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// A null title gives no border.
		if (pTitle != null) setBorder(BorderFactory.createTitledBorder(pTitle));
	}
}
