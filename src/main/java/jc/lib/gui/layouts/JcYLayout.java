package jc.lib.gui.layouts;

/** Lays the children of a GL y box out in a column, as {@link JcXLayout} does in a row. */
public class JcYLayout extends JcXLayout {
	public JcYLayout() {
		// False swaps along and across, so widths become heights.
		super(false);
	}
}
