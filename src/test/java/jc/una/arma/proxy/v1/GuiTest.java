/*
 * Checks that the v1 Gui fills its fields from a settings file named after the class and starts
 * the proxy by itself shortly after opening. On dispose it must enable Start again and write the
 * edited host back.
 */
package jc.una.arma.proxy.v1;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import jc.lib.io.files.JcFile;
import jc.lib.settings.JcSettings;

class GuiTest {
	@Test
	void restoresItsFields_startsByItself_savesOnClose() throws Exception {
		final File file = new File("jc.una.arma.proxy.v1.Gui.settings");
		// The keys, such as Relay to host: with its trailing space, carry backslash escapes before
		// spaces and colons as in a Java properties file.
		JcFile.save(file, new String[] { "Listen\\ on\\ Port\\:\\ =5402", "Relay\\ to\\ host\\:\\ =localhost", "Relay\\ to\\ port\\:\\ =5322",
				"Port\\ range\\:\\ =0,1" });
		final Gui gui = new Gui();
		assertEquals("5402", gui.tvMountPort.getText());
		assertEquals("localhost", gui.tvToHost.getText());
		assertEquals("5322", gui.tvToHostPort.getText());
		assertEquals("0,1", gui.tvPortRange.getText());
		assertNull(gui.mProxy);
		// The proxy is not there right after construction; waitFor gives the delayed start up to
		// about 15 s.
		jc.TestSwing.waitFor(() -> gui.mProxy != null);
		assertFalse(gui.btnStart.isEnabled());

		gui.tvToHost.setText("127.0.0.1");
		gui.dispose();
		assertTrue(gui.btnStart.isEnabled());
		assertEquals("127.0.0.1", new JcSettings(file).get("Relay to host: ", null));
	}
}
