package jc.lib.gui.layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

/** Lays components out in lines, top to bottom; each line holds its components left to right. */
public class LineLayout {
	private final Container mContainer;
	private JPanel mLine;

	/** @param pContainer a frame's content pane is used */
	public LineLayout(final Container pContainer) {
		// BoxLayout must be given the container that uses it, so it is built for the content pane,
		// not the frame.
		mContainer = pContainer instanceof RootPaneContainer ? ((RootPaneContainer) pContainer).getContentPane() : pContainer;
		mContainer.setLayout(new BoxLayout(mContainer, BoxLayout.Y_AXIS));
	}

	/** starts a new line with the component */
	public void addLine(final Component pComponent) {
		mLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// BoxLayout lines children up by alignmentX; keeping lines and gaps left aligned keeps
		// their left edges together.
		mLine.setAlignmentX(Component.LEFT_ALIGNMENT);
		mContainer.add(mLine);
		mLine.add(pComponent);
	}

	/** puts the component on the current line */
	public void add(final Component pComponent) {
		if (mLine == null) addLine(pComponent);
		else mLine.add(pComponent);
	}

	/** the next component starts a new line after the gap */
	public void newLine(final int pGap) {
		final JComponent gap = (JComponent) Box.createVerticalStrut(pGap);
		gap.setAlignmentX(Component.LEFT_ALIGNMENT);
		mContainer.add(gap);
		// The next add() starts a new line.
		mLine = null;
	}
}
