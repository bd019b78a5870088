package jc.lib.gui.window.dialog;

import javax.swing.JOptionPane;

public class JcMessage {
	/** shows the message and the exception's text in an error dialog */
	public static void error(final String pMessage, final String pTitle, final Exception pException) {
		// A null parent centres the dialog on the screen; the exception shows as its toString.
		JOptionPane.showMessageDialog(null, pMessage + "\n" + pException, pTitle, JOptionPane.ERROR_MESSAGE);
	}
}
