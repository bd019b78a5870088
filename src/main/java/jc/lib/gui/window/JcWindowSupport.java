/*
 * Binds Escape, pressed anywhere in the frame's focused window, to a close request for that frame.
 */
package jc.lib.gui.window;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class JcWindowSupport {
	private static final String CLOSE_ON_ESCAPE = "closeOnEscape";

	/** sets the close operation and lets Escape close the frame as its close button does */
	public static void activate_CloseOnEscape(final JFrame pFrame, final int pCloseOperation) {
		pFrame.setDefaultCloseOperation(pCloseOperation);
		final JComponent root = pFrame.getRootPane();
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE_ON_ESCAPE);
		root.getActionMap().put(CLOSE_ON_ESCAPE, new AbstractAction() {
			private static final long serialVersionUID = -4518231447513164271L;

			@Override
			public void actionPerformed(final ActionEvent pE) {
				// Sending WINDOW_CLOSING rather than calling dispose lets the close operation set
				// above and any window listeners decide what happens, as the close button would.
				pFrame.dispatchEvent(new WindowEvent(pFrame, WindowEvent.WINDOW_CLOSING));
			}
		});
	}
}
