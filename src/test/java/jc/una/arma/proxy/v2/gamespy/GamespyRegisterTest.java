/*
 * Tests GamespyRegister. A report sent to its local PORT_2 must be passed on, and the answer must
 * come back to the sender; this runs twice, so a new register must bind after stop. This test is
 * skipped without UNA_PEER. Separately, main is run in a child JVM and must print an RS: line that
 * holds the hostname field.
 */
package jc.una.arma.proxy.v2.gamespy;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

class GamespyRegisterTest {
	/** the master is the stand-in in the peer namespace that .ci/test starts (UNA_PEER) */
	@Test
	void passesAReportToTheMasterAndItsAnswerBack_againAfterStop() throws Exception {
		assumeTrue(System.getenv("UNA_PEER") != null, "no peer namespace with the master stand-in");
		for (int round = 0; round < 2; round++) {
			final GamespyRegister register = new GamespyRegister("gamespy-master.example", 2302);
			try (DatagramSocket client = new DatagramSocket()) {
				client.setSoTimeout(3000);
				client.send(new DatagramPacket("report".getBytes(), 6, new InetSocketAddress("127.0.0.1", GamespyRegister.PORT_2)));
				final DatagramPacket p = new DatagramPacket(new byte[100], 100);
				client.receive(p);
				// The far side's answer, prefix and payload, must reach the client unchanged.
				assertEquals("27900: report", new String(p.getData(), 0, p.getLength()));
			}
			register.stop();
			Thread.sleep(200); // the socket closes once its receiving thread has left
		}
	}

	@Test
	void mainPrintsTheDecodedReport() throws Exception {
		// main runs in its own JVM with the same class path, so its output and exit code are read
		// without touching this process's System.out.
		final Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				GamespyRegister.class.getName()).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe.
		final String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		assertTrue(out.contains("RS: "), out);
		assertTrue(out.contains("hostname\0[UNA] Darks Testing Server"), out);
		// The nine bytes from index 5 of D1_arma2oapc_ba must read as the text in the assertion.
		assertEquals("arma2oapc", new String(GamespyRegister.D1_arma2oapc_ba, 5, 9));
	}
}
