/*
 * Sends one 100-byte datagram of zeros from an ephemeral local port and prints where it went.
 */
package jc.una.arma.proxy.test;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class TestOPHMapping {

	public static void main(final String[] args) throws IOException {
		final DatagramSocket s = new DatagramSocket();
		final int bufLen = 100;
		final byte[] buf = new byte[bufLen];
		final DatagramPacket p = new DatagramPacket(buf, bufLen);
		// Each setSocketAddress replaces the previous one, so only localhost port 2402 is used.
		p.setSocketAddress(new InetSocketAddress("127.0.0.1", 2402));
		p.setSocketAddress(new InetSocketAddress("game-server.example", 2352));
		p.setSocketAddress(new InetSocketAddress("localhost", 2402));
		s.send(p);
		System.out.println("packet out!");
		System.out.println("sent to " + p.getSocketAddress());

		// "x" contains no slash, so the split yields {"x"} and prints x.
		System.out.println("x".split("\\/")[0]);
	}

}
