/*
 * Builds two handler groups by hand, each with one InnerPortHandler registered in a
 * SockHandlerTable under its client address, and refreshes only one of them. It then runs a
 * ConnectionAliveChecker for half a second. The idle group must leave both the table and the
 * shared LIST and free its inner port, while the active group stays.
 */
package jc.una.arma.proxy.v2.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

import jc.una.arma.proxy.v2.porthandler.InnerPortHandler;
import jc.una.arma.proxy.v2.porthandler.OuterPortHandler;

class ConnectionAliveCheckerTest {
	@Test
	void dropsTheGroupsIdleForAMinute_keepsTheActiveOnes() throws Exception {
		final SockHandlerTable table = new SockHandlerTable();
		final OuterPortHandler outer = new OuterPortHandler(4302, table, null);
		final InetSocketAddress server = new InetSocketAddress("127.0.0.1", 4322);
		final InetSocketAddress idleClient = new InetSocketAddress("127.0.0.1", 40001);
		final InetSocketAddress activeClient = new InetSocketAddress("127.0.0.1", 40002);

		final IPHandlerGroup idle = new IPHandlerGroup();
		idle.add(new InnerPortHandler(idleClient, server, 4662, outer, idle));
		table.put(idleClient, idle.getFirst());
		final IPHandlerGroup active = new IPHandlerGroup();
		active.add(new InnerPortHandler(activeClient, server, 4674, outer, active));
		table.put(activeClient, active.getFirst());
		// The wait puts both groups' times over a second in the past. setLastActiveTime then
		// refreshes only the active one.
		Thread.sleep(1100); // the group clock has ticked
		active.setLastActiveTime();
		// LIST is static and shared, so the groups are added here for the checker to find.
		ConnectionAliveChecker.LIST.add(idle);
		ConnectionAliveChecker.LIST.add(active);

		final ConnectionAliveChecker checker = new ConnectionAliveChecker(table);
		checker.runInNewThread();
		Thread.sleep(500);
		// The checker is ended before the assertions, so no further round runs while they read the
		// table and LIST.
		checker.terminate();

		assertNull(table.get(idleClient));
		assertFalse(ConnectionAliveChecker.LIST.contains(idle)); // dropped once, not shut down again every round
		new DatagramSocket(4662).close(); // the dropped group's port is free again
		assertSame(active.getFirst(), table.get(activeClient));
		// The outer handler on 4302 was made by the test and is closed by it.
		outer.terminate();
	}
}
