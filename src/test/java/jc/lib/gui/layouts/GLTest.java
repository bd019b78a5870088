/*
 * Checks the box layouts made by GL.xbox and GL.ybox. A strut or spacer keeps its fixed length,
 * glue adds no preferred size, and the glue takes all the room left once the container is larger
 * than preferred.
 */
package jc.lib.gui.layouts;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class GLTest {
	@Test
	void xBoxGlueTakesTheRoomLeft_strutsKeepTheirSize() {
		final GL x = GL.xbox();
		final JButton a = new JButton("a"), b = new JButton("b");
		x.add(a);
		x.addStrut(10);
		x.addGlue();
		x.add(b);
		// Glue adds nothing to the preferred width, so it is the two buttons plus the 10-pixel
		// strut.
		final int prefWidth = a.getPreferredSize().width + 10 + b.getPreferredSize().width;
		assertEquals(prefWidth, x.getPreferredSize().width);
		assertEquals(a.getPreferredSize().height, x.getPreferredSize().height);
		x.setSize(prefWidth + 300, 100);
		x.doLayout();
		// Component 2 is the glue: it starts after a and the strut and takes the extra 300 pixels,
		// which pushes b to the right edge.
		assertEquals(a.getWidth() + 10, x.getComponent(2).getX());
		assertEquals(300, x.getComponent(2).getWidth());
		assertEquals(prefWidth + 300, b.getX() + b.getWidth());
	}

	@Test
	void yBoxStacksWithGlueAndSpacer() {
		final GL y = GL.ybox();
		final JButton a = new JButton("a");
		y.add(a);
		y.add(GL.spacer(20, 30));
		y.addGlue();
		assertEquals(a.getPreferredSize().height + 30, y.getPreferredSize().height);
		y.setSize(200, 400);
		y.doLayout();
		assertEquals(a.getHeight(), y.getComponent(1).getY());
		// The glue fills the 400-pixel height less the button and the 30-pixel spacer.
		assertEquals(400 - a.getHeight() - 30, y.getComponent(2).getHeight());
	}
}
