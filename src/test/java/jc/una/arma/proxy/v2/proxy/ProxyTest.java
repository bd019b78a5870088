/*
 * Tests the v2 Proxy against local echo servers, one on each port of the range, and provides
 * realServer for the v1 test too. The proxy listens on outer ports 3302 and 3303, the base plus
 * offsets 0 and 1, and reaches the servers from inner ports starting at 3662. Clients' inner ports
 * lie 12 apart, matching the last constructor argument, as 3662 and 3674 show. The test also
 * checks the first logged payload, port release on stop, skipping a group whose inner port is
 * taken, and a start that fails on a taken outer port.
 */
package jc.una.arma.proxy.v2.proxy;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import jc.lib.io.files.JcFile;
import jc.una.arma.proxy.v2.tools.PortRange;

public class ProxyTest {
	/** the real server: answers each datagram with its own port and the payload, records the senders' ports */
	public static List<Integer> realServer(final int pPort) throws Exception {
		// The server thread adds while the test reads, so a CopyOnWriteArrayList is used.
		final List<Integer> from = new CopyOnWriteArrayList<>();
		final DatagramSocket s = new DatagramSocket(new InetSocketAddress("127.0.0.1", pPort));
		final Thread t = new Thread(() -> {
			try {
				while (true) {
					final DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
					s.receive(p);
					from.add(p.getPort());
					final byte[] a = (pPort + ":" + new String(p.getData(), 0, p.getLength())).getBytes();
					// The reply goes to the sender's address, so through the proxy it returns to
					// the inner port that forwarded the datagram.
					s.send(new DatagramPacket(a, a.length, p.getSocketAddress()));
				}
			} catch (final Exception e) {/* ends with the test */}
		});
		t.setDaemon(true);
		t.start();
		return from;
	}

	static String ask(final DatagramSocket pClient, final int pPort, final String pText) throws Exception {
		pClient.setSoTimeout(3000);
		pClient.send(new DatagramPacket(pText.getBytes(), pText.length(), new InetSocketAddress("127.0.0.1", pPort)));
		final DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
		pClient.receive(p);
		// The answer must come from the same proxy port the client wrote to.
		assertEquals(pPort, p.getPort());
		return new String(p.getData(), 0, p.getLength());
	}

	@Test
	void relaysEachClientThroughItsOwnInnerPorts_stopReleasesThePorts() throws Exception {
		final List<Integer> innerPorts = realServer(3322);
		realServer(3323);
		new File("log_0000.log").delete();
		Proxy proxy = new Proxy(3302, "127.0.0.1", 3322, new PortRange("0,1"), 3662, 12);
		// a and a1 use the fixed neighbouring ports 31000 and 31001, and b takes any free port.
		try (DatagramSocket a = new DatagramSocket(31000); DatagramSocket a1 = new DatagramSocket(31001); DatagramSocket b = new DatagramSocket()) {
			assertEquals("3322:hello a", ask(a, 3302, "hello a"));
			assertEquals("3322:hello b", ask(b, 3302, "hello b"));
			assertEquals("3322:again a", ask(a, 3302, "again a"));
			assertEquals("3323:a on offset 1", ask(a1, 3303, "a on offset 1")); // answered from 3303
		}
		// The 3322 server saw a from 3662 twice and b from 3674: each client gets its own group of
		// inner ports, 12 apart.
		assertEquals(List.of(3662, 3674, 3662), innerPorts);
		// Only the first payload, hello a, ends up in log_0000.log, which was deleted before the
		// start.
		assertEquals("hello a", new JcFile("log_0000.log").loadToString());

		proxy.stop();
		Thread.sleep(200);
		// Each bind throws unless stop released that port.
		for (final int port : new int[] { 3302, 3303, 3662, 3663, 3674 }) new DatagramSocket(port).close();

		proxy = new Proxy(3302, "127.0.0.1", 3322, new PortRange("0,1"), 3662, 12);
		// 3663 is the inner port for offset 1 of the first group, so that group cannot be built
		// while busy holds it.
		try (DatagramSocket c = new DatagramSocket(); DatagramSocket busy = new DatagramSocket(3663)) {
			c.send(new DatagramPacket("lost".getBytes(), 4, new InetSocketAddress("127.0.0.1", 3302))); // its inner port 3663 is taken
			assertEquals("3322:after restart", ask(c, 3302, "after restart")); // through the next inner ports
		}
		// The datagram that got through came from 3674, the next group's first inner port.
		assertEquals(3674, innerPorts.get(innerPorts.size() - 1));
		proxy.stop();
		Thread.sleep(200);
		new DatagramSocket(3662).close(); // freed by the group that could not be made

		try (DatagramSocket busy = new DatagramSocket(3303)) { // Start with a port of the range in use
			assertThrows(SocketException.class, () -> new Proxy(3302, "127.0.0.1", 3322, new PortRange("0,1"), 3662, 12));
		}
		Thread.sleep(200);
		new DatagramSocket(3302).close(); // the failed Start left nothing mounted
	}
}
