/*
 * Walks the v2 Gui from a fresh start with defaults, through start errors, the output checkbox and
 * the tray toggle, to closing. It then opens a second Gui to see the saved fields, checkbox and
 * bounds restored. btnStart_Click shows message dialogs, so it runs on its own thread while
 * TestSwing.closeMessage waits for the dialog and closes it.
 */
package jc.una.arma.proxy.v2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintStream;
import java.net.DatagramSocket;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

import jc.TestSwing;
import jc.una.arma.proxy.v2.gamespy.GamespyRegister;

class GuiTest {
	/** v2's dispose() ends the JVM: the exit is refused here, after the frame has saved its settings */
	@SuppressWarnings("removal")
	private static void closeWithoutExit(final Gui pGui) {
		// The manager allows everything but exit, so the exit in dispose throws SecurityException.
		// Removing the manager afterwards restores normal behaviour.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(final java.security.Permission pPerm) {/* all allowed */}
			@Override public void checkExit(final int pStatus) { throw new SecurityException("exit"); }
		});
		assertThrows(SecurityException.class, pGui::dispose);
		System.setSecurityManager(null);
	}

	@Test
	void opensWithDefaults_refusesIllegalPort_savesOnClose() throws Exception {
		// Without a settings file the Gui falls back to its defaults.
		new File("jc.una.arma.proxy.v2.Gui.settings").delete();
		// System.out is kept to check that the Gui replaces it while output is off and puts it
		// back when output is turned on.
		final PrintStream out = System.out;
		final Gui gui = new Gui();
		assertEquals("2302", gui.tvMountPort.getText());
		assertEquals("0,1,2,3,4,5,6,7,8,9,10,11", gui.tvPortRange.getText());
		assertEquals("localhost", gui.tvToHost.getText());
		assertEquals("2322", gui.tvToHostPort.getText());
		assertNotNull(TestSwing.find(gui.getContentPane(), javax.swing.JTextField.class, f -> f.getText().equals("arma2pc.master.gamespy.com")));

		// 23x2 is no number, so Start shows an error and creates no proxy.
		gui.tvMountPort.setText("23x2");
		new Thread(gui::btnStart_Click).start();
		assertEquals("Illegal port specified!", TestSwing.closeMessage());
		assertNull(gui.mProxy);
		gui.tvMountPort.setText("5502");
		// With GamespyRegister.PORT_2 taken, Start fails after the proxy itself came up. The
		// message says the port could not be mounted, and mProxy stays null.
		try (DatagramSocket gameSpy = new DatagramSocket(GamespyRegister.PORT_2)) { // the GameSpy port is taken
			new Thread(gui::btnStart_Click).start();
			assertTrue(TestSwing.closeMessage().toString().contains("could not be mounted"));
		}
		assertNull(gui.mProxy);
		Thread.sleep(200);
		// Binding 5502 would throw if the stopped proxy still held it.
		new DatagramSocket(5502).close(); // the proxy that had started is down again

		// The frame's only checkbox switches console output and starts unselected.
		final JCheckBox output = TestSwing.find(gui.getContentPane(), JCheckBox.class, c -> true);
		assertFalse(output.isSelected());
		assertNotSame(out, System.out);
		output.doClick();
		assertSame(out, System.out);

		gui.setVisible(false);
		// tray_Click shows the hidden frame again.
		gui.tray_Click();
		assertTrue(gui.isVisible());

		gui.tvMountPort.setText("2402");
		gui.tvToHost.setText("127.0.0.1");
		closeWithoutExit(gui);

		final Gui again = new Gui();
		assertEquals("2402", again.tvMountPort.getText());
		assertEquals("127.0.0.1", again.tvToHost.getText());
		assertTrue(TestSwing.find(again.getContentPane(), JCheckBox.class, c -> true).isSelected());
		// The second frame takes the saved bounds of the first.
		assertEquals(gui.getBounds(), again.getBounds());
	}
}
