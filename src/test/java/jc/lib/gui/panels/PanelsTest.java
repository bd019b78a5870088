/*
 * Checks JcOkCancelPanel and JcProgressPanel through what they do: button clicks reach each
 * listener, and painting into an image shows the bar and some text.
 */
package jc.lib.gui.panels;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import jc.TestSwing;

class PanelsTest {
	@Test
	void okAndCancelNotifyEveryListener() {
		final List<String> calls = new ArrayList<>();
		final JcOkCancelPanel.IJcOkCancelPanelListener listener = new JcOkCancelPanel.IJcOkCancelPanelListener() {
			@Override public void btnOk_Click() { calls.add("ok"); }
			@Override public void btnCancel_Click() { calls.add("cancel"); }
		};
		final JcOkCancelPanel panel = new JcOkCancelPanel(listener);
		// The same listener is registered twice, once by the constructor and once here, so each
		// click is expected to be reported twice.
		panel.addActionListener(listener);
		TestSwing.button(panel, "OK").doClick();
		TestSwing.button(panel, "Cancel").doClick();
		assertEquals(List.of("ok", "ok", "cancel", "cancel"), calls);
	}

	@Test
	void progressPanelDrawsBarAndMessage() {
		final JcProgressPanel panel = new JcProgressPanel();
		panel.setSize(200, 30);
		panel.setInfoText("not shown yet"); // no graphics to paint on yet
		panel.update(0.5f, "half");
		final BufferedImage img = new BufferedImage(200, 30, BufferedImage.TYPE_INT_RGB);
		panel.paint(img.getGraphics());
		// At progress 0.5 on a 200-pixel width, x 50 lies inside the green bar and x 150 outside
		// it.
		assertEquals(Color.GREEN.getRGB(), img.getRGB(50, 2));
		assertNotEquals(Color.GREEN.getRGB(), img.getRGB(150, 2));
		boolean text = false;
		// Any exactly black pixel counts as the drawn message.
		for (int x = 0; x < 200; x++) for (int y = 0; y < 30; y++) text |= img.getRGB(x, y) == Color.BLACK.getRGB();
		assertTrue(text);
	}
}
