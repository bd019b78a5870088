package jc.lib.gui.tray;

import java.awt.AWTException;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseListener;
import java.io.IOException;

import jc.lib.io.images.JcIcon;

/** An icon in the system tray. Where the desktop has no tray, nothing is shown and remove() does nothing. */
public class JcTray {
	private TrayIcon mIcon;

	public JcTray(final String pIconPath, final String pTitle, final MouseListener pListener) throws IOException {
		// Without a tray mIcon stays null, so remove() does nothing.
		if (!SystemTray.isSupported()) {
			System.out.println("No system tray: " + pTitle + " shows no tray icon.");
			return;
		}
		// The image is scaled to 16 by 16 pixels.
		final TrayIcon icon = new TrayIcon(JcIcon.createImage(pIconPath, 16, 16), pTitle);
		icon.addMouseListener(pListener);
		add(icon);
	}

	/** @param pMenu the icon's pop up menu, may be null */
	public JcTray(final JcTrayIcon pIcon, final PopupMenu pMenu) {
		if (pMenu != null) pIcon.getIcon().setPopupMenu(pMenu);
		add(pIcon.getIcon());
	}

	private void add(final TrayIcon pIcon) {
		try {
			SystemTray.getSystemTray().add(pIcon);
			// Set only after the tray accepted it; a refused icon leaves mIcon null.
			mIcon = pIcon;
		} catch (final AWTException e) {
			System.out.println("Tray icon not added: " + e.getLocalizedMessage());
		}
	}

	public void remove() {
		if (mIcon != null) SystemTray.getSystemTray().remove(mIcon);
		// Cleared so that a second call does nothing.
		mIcon = null;
	}
}
