/*
 * Drives the v1 Proxy against the echo server from the v2 tests on 6322, with outer ports 6302 and
 * 6303 from range 0,1. It reads the private mTable by reflection to watch the client handlers. It
 * checks which inner port each client gets, dropping of an idle handler, a start after stop, and
 * that a start failing on a taken port leaves no port bound.
 */
package jc.una.arma.proxy.v1.proxy;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.List;

import org.junit.jupiter.api.Test;

import jc.una.arma.proxy.v1.inner.ClientHandler;
import jc.una.arma.proxy.v1.inner.ports.PortRange;

class ProxyTest {
	private static String ask(final DatagramSocket pClient, final int pPort, final String pText) throws Exception {
		pClient.setSoTimeout(3000);
		pClient.send(new DatagramPacket(pText.getBytes(), pText.length(), new InetSocketAddress("127.0.0.1", pPort)));
		final DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
		pClient.receive(p);
		// The answer is tagged with the port it came from, so the test sees which proxy port
		// replied.
		return p.getPort() + " " + new String(p.getData(), 0, p.getLength());
	}

	@Test
	void oneHandlerPerClient_idleClientsDropped() throws Exception {
		final List<Integer> innerPorts = jc.una.arma.proxy.v2.proxy.ProxyTest.realServer(6322);
		final Proxy proxy = new Proxy(6302, "127.0.0.1", 6322, new PortRange("0,1"));
		final Field f = Proxy.class.getDeclaredField("mTable");
		f.setAccessible(true);
		final Proxy.SockHandlerTable table = (Proxy.SockHandlerTable) f.get(proxy);
		try (DatagramSocket a = new DatagramSocket(); DatagramSocket b = new DatagramSocket()) {
			// Replies come back from the inner port: a keeps 6402 for repeated datagrams, its
			// datagram to outer 6303 goes out from 6403, and client b gets 6404.
			assertEquals("6402 6322:a1", ask(a, 6302, "a1"));
			assertEquals("6402 6322:a2", ask(a, 6302, "a2"));
			assertEquals("6403 6322:a3", ask(a, 6303, "a3"));
			assertEquals("6404 6322:b1", ask(b, 6302, "b1"));
		}
		assertEquals(List.of(6402, 6402, 6403, 6404), innerPorts);
		// The table holds one handler for each client, a and b, although a used two outer ports.
		assertEquals(2, table.size());

		Thread.sleep(200); // the handlers stamp their time just after passing an answer on
		final ClientHandler idle = table.values().iterator().next();
		// Back-dating the last transfer by 61 s makes this handler idle for over a minute, and
		// waitFor gives the checker's round time to remove it.
		idle.mLastTransferTime = System.currentTimeMillis() - 61_000;
		jc.TestSwing.waitFor(() -> table.size() == 1); // the checker looks every 10 s
		assertFalse(table.containsValue(idle));
		proxy.stop();
		Thread.sleep(200); // the sockets close once their receiving threads have left

		final Proxy again = new Proxy(6302, "127.0.0.1", 6322, new PortRange("0,1")); // Start after Stop
		try (DatagramSocket c = new DatagramSocket()) {
			assertEquals("6402 6322:c1", ask(c, 6302, "c1"));
		}
		again.stop();
		Thread.sleep(200);

		try (DatagramSocket busy = new DatagramSocket(6303)) { // Start with a port of the range in use
			// Holding 6303 makes the constructor itself fail with SocketException.
			assertThrows(SocketException.class, () -> new Proxy(6302, "127.0.0.1", 6322, new PortRange("0,1")));
		}
		Thread.sleep(200);
		new Proxy(6302, "127.0.0.1", 6322, new PortRange("0,1")).stop(); // the failed Start left nothing behind
	}
}
