/*
 * Stand-in for the hosts that are not rebuilt here: the real ArmA 2 server and the GameSpy master.
 * It is not a game server. It listens on UDP ports and answers every datagram to its sender with
 * "<port>: " followed by the datagram's payload, so that a run can see which port a datagram reached.
 *
 * Start:  java stubs/StandInServer.java <address> <basePort> [offsets]
 * e.g.    java stubs/StandInServer.java 127.0.0.1 2322 0,1,2,3,4,5,6,7,8,9,10,11
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StandInServer {
	public static void main(final String[] args) throws IOException {
		final String address = args[0];
		final int basePort = Integer.parseInt(args[1]);
		final String[] offsets = (args.length > 2 ? args[2] : "0").split(",");
		for (final String offset : offsets) {
			final int port = basePort + Integer.parseInt(offset.trim());
			final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(address, port));
			new Thread(() -> answer(socket, port), "stand-in " + port).start();
		}
		System.out.println("Stand-in answering on " + address + ":" + basePort + " offsets " + String.join(",", offsets));
	}

	private static void answer(final DatagramSocket pSocket, final int pPort) {
		final byte[] buf = new byte[2048];
		while (true) {
			try {
				final DatagramPacket p = new DatagramPacket(buf, buf.length);
				pSocket.receive(p);
				final String payload = new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1);
				System.out.println(pPort + " <- " + p.getSocketAddress() + ": " + payload.trim());
				final byte[] answer = (pPort + ": " + payload).getBytes(StandardCharsets.ISO_8859_1);
				pSocket.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}
}
