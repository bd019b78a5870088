/*
 * Tests the small programs of the test package: EchoServer on TCP port 7, SimpleHandlerGui
 * relaying UDP, and TestOPHMapping's single datagram. The relay test needs the UNA_PEER
 * environment variable for its peer and is skipped, not failed, without it.
 */
package jc.una.arma.proxy.test;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.jupiter.api.Test;

import jc.TestSwing;
import jc.lib.gui.tray.JcTrayIcon;

class TestProgramsTest {
	@Test
	void echoServerAnswersOnPort7_showsErrorsInTitle_trayClickTogglesWindow() throws Exception {
		final EchoServer server = new EchoServer();
		assertEquals("Echo Server", server.getTitle());
		for (final String text : new String[] { "ping", "next client" }) {
			// Two connections in turn show that the server answers a client after the first has
			// closed. readAllBytes returns only at end of stream, so the server must close after
			// echoing.
			try (Socket s = new Socket("127.0.0.1", 7)) {
				s.setSoTimeout(3000);
				s.getOutputStream().write(text.getBytes());
				final InputStream in = s.getInputStream();
				assertEquals(text, new String(in.readAllBytes()));
			}
		}
		// Each left click on the tray icon toggles the window's visibility.
		server.iJcTrayIcon_Action(null, JcTrayIcon.EMouseAction.LCLICK, 1, 1);
		assertFalse(server.isVisible());
		server.iJcTrayIcon_Action(null, JcTrayIcon.EMouseAction.LCLICK, 1, 1);
		assertTrue(server.isVisible());

		// The bind failure must show up in the title rather than be thrown.
		final EchoServer second = new EchoServer(); // port 7 is taken
		assertTrue(second.getTitle().startsWith("Echo Server: Error: "), second.getTitle());
	}

	/** game-server.example is the stand-in in the peer namespace that .ci/test starts (UNA_PEER) */
	@Test
	void simpleHandlerRelaysBetweenClientAndServer() throws Exception {
		assumeTrue(System.getenv("UNA_PEER") != null, "no peer namespace with the game server stand-in");
		final SimpleHandlerGui gui = new SimpleHandlerGui();
		TestSwing.button(gui.getContentPane(), "Start").doClick();
		try (DatagramSocket client = new DatagramSocket()) {
			client.setSoTimeout(3000);
			// The reply's prefix names the port at which the payload was received.
			client.send(new DatagramPacket("hi".getBytes(), 2, new InetSocketAddress("127.0.0.1", 2315)));
			final DatagramPacket p = new DatagramPacket(new byte[100], 100);
			client.receive(p);
			assertEquals("2315: hi", new String(p.getData(), 0, p.getLength()));
		}
		// portsUsed is indexed by port number, and only the port the client used is marked. The
		// relayed answer 2315: hi is 8 bytes, the longest packet seen.
		assertTrue(SimpleHandler.portsUsed[2315]);
		assertFalse(SimpleHandler.portsUsed[2314]);
		assertEquals(8, SimpleHandler.maxPacketLen);
	}

	@Test
	void testOPHMappingSendsOneDatagramTo2402() throws Exception {
		// The test binds 2402 itself before main runs, so the one datagram main sends lands here.
		// It must be 100 bytes long.
		try (DatagramSocket s = new DatagramSocket(2402)) {
			s.setSoTimeout(3000);
			TestOPHMapping.main(new String[0]);
			final DatagramPacket p = new DatagramPacket(new byte[200], 200);
			s.receive(p);
			assertEquals(100, p.getLength());
		}
	}
}
