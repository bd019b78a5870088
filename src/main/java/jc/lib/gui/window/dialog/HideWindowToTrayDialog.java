package jc.lib.gui.window.dialog;

/** The choice between closing a window and hiding it to the tray. */
public class HideWindowToTrayDialog {
	/**
	 * The two answers: close the window, or hide it to the tray.
	 */
	public enum Eanswer {
		CLOSE, HIDE
	}
}
