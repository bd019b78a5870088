/*
 * Checks that JcTrayIcon turns clicks of mouse buttons 1, 2 and 3 on a tray icon into LCLICK,
 * MCLICK and RCLICK for its callback.
 */
package jc.lib.gui.tray;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class JcTrayIconTest {
	@Test
	void turnsClicksIntoMouseActions() throws Exception {
		final List<JcTrayIcon.EMouseAction> actions = new ArrayList<>();
		final TrayIcon icon = new TrayIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
		new JcTrayIcon(icon, "t", (s, a, b, c) -> actions.add(a));
		for (final int button : new int[] { MouseEvent.BUTTON1, MouseEvent.BUTTON2, MouseEvent.BUTTON3 }) {
			// The events go straight to the first mouse listener on the icon, so no system tray is
			// needed. The JLabel only serves as the event source.
			icon.getMouseListeners()[0].mouseClicked(new MouseEvent(new JLabel(), MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false, button));
		}
		assertEquals(List.of(JcTrayIcon.EMouseAction.LCLICK, JcTrayIcon.EMouseAction.MCLICK, JcTrayIcon.EMouseAction.RCLICK), actions);
	}
}
