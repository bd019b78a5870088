/*
 * A frame with two buttons: Start launches twelve UDP relays, and "Statistics & End" prints which
 * ports carried traffic and the largest packet, then exits.
 */
package jc.una.arma.proxy.test;

import java.net.SocketException;

import javax.swing.Box;

import jc.lib.gui.controls.GJcButton;
import jc.lib.gui.window.frame.JcSavingFrame;

public class SimpleHandlerGui extends JcSavingFrame {
	private static final long	serialVersionUID	= 8409484240207299046L;

	SimpleHandlerGui() {
		this.setTitle("Simple Handler");
		this.activate_CloseOnEscape(DISPOSE_ON_CLOSE);
		final Box y = Box.createVerticalBox();
		y.add(new GJcButton("Start") {  private static final long serialVersionUID = 7190489180316498628L; @Override protected void action() { btnStart_Click(); } } );
		y.add(new GJcButton("Statistics & End") {  private static final long serialVersionUID = 4268251690212412606L; @Override protected void action() { btnStatistics_Click(); } } );
		this.add(y);
		this.pack();
		this.setVisible(true);
	}

	protected void btnStart_Click() {
		try {
			// c runs from 0 to 11, giving local ports 2312 to 2323, each forwarding to the same
			// port number remotely. A bind failure stops the loop, but earlier handlers keep
			// running. A second press fails at 2312 because that port is already bound.
			for (int c = 0; c < 12; c++) {
				new SimpleHandler(2312 + c, 2312 + c);
			}
		} catch (final SocketException e) {
			e.printStackTrace();
		}
	}

	protected void btnStatistics_Click() {
		System.err.println("\n\n\n");
		// Scans all 60000 flags and lists only the ports that received at least one datagram.
		for (int c = 0; c < SimpleHandler.portsUsed.length; c++) {
			if (SimpleHandler.portsUsed[c]) System.err.println("port " + c + " used");
		}
		System.err.println("Max packet len: " + SimpleHandler.maxPacketLen);

		System.exit(0);
	}
}
