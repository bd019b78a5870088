/*
 * Checks the parsing of comma-separated port offsets in both the v2 and the v1 PortRange.
 */
package jc.una.arma.proxy.v2.tools;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jc.una.arma.proxy.v1.inner.ports.PortSet;

class PortRangeTest {
	@Test
	void parsesTheCommaSeparatedOffsets_v1AndV2() {
		final PortRange v2 = new PortRange("0,1,3");
		assertEquals(3, v2.length());
		assertEquals(3, v2.get(2));
		final jc.una.arma.proxy.v1.inner.ports.PortRange v1 = new jc.una.arma.proxy.v1.inner.ports.PortRange("0,1,3");
		final PortSet set = new PortSet(v1, 2502);
		// PortSet adds each offset to the base, so 2502 plus offset 3 gives 2505. An offset that
		// is no number throws NumberFormatException.
		assertEquals(2505, set.get(2));
		assertThrows(NumberFormatException.class, () -> new PortRange("0,x"));
	}
}
