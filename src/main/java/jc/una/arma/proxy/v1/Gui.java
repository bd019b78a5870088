/*
 * A Swing window that reads a listen port, relay host, relay port and comma-separated port list
 * from four tagged fields and starts a Proxy with them. The constructor builds the tray icon and
 * the layout, shows the window, then starts a thread whose run presses Start by itself after 500
 * ms. Start and Stop are kept mutually exclusive through setButtons_Startable. Field values are
 * loaded from mSettings when built and saved back in dispose, which also stops the proxy and
 * removes the tray icon.
 */
package jc.una.arma.proxy.v1;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.net.SocketException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import jc.lib.gui.controls.tagged.TagValue;
import jc.lib.gui.layouts.LineLayout;
import jc.lib.gui.tray.JcTray;
import jc.lib.gui.window.dialog.HideWindowToTrayDialog;
import jc.lib.gui.window.frame.JcSavingFrame;
import jc.lib.io.images.JcIcon;
import jc.lib.thread.JcThread;
import jc.una.arma.proxy.v1.inner.ports.PortRange;
import jc.una.arma.proxy.v1.proxy.Proxy;

public class Gui extends JcSavingFrame implements Runnable {
	private static final long		serialVersionUID	= 3504885349680220381L;

	Proxy												mProxy				= null;

	JcTray												mTray;
	final TagValue										tvMountPort;
	final TagValue										tvToHost;
	final TagValue										tvToHostPort;
	final TagValue										tvPortRange;
	final JButton										btnStart;
	final JButton										btnStop;

	public Gui() {
		super();
		this.setListener(this);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(UNA_ArmA2Proxy.TITLE);
		try {
			// Only a click on the tray icon does anything, bringing the window back; any failure
			// building the tray or the icon is printed and leaves mTray null, which dispose
			// checks.
			this.mTray = new JcTray("res/icon.jpg", UNA_ArmA2Proxy.TITLE, new MouseListener() {
				@Override
				public void mouseReleased(final MouseEvent e) {/* nothing */}

				@Override
				public void mousePressed(final MouseEvent e) {/* nothing */}

				@Override
				public void mouseExited(final MouseEvent e) {/* nothing */}

				@Override
				public void mouseEntered(final MouseEvent e) {/* nothing */}

				@Override
				public void mouseClicked(final MouseEvent e) {
					tray_Click();
				}
			});
			final BufferedImage icon = JcIcon.createImage("res/icon.jpg", 32, 32);
			this.setIconImage(icon);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		{//////////////
			final LineLayout ll = new LineLayout(this);
			{//////////
				this.tvMountPort = new TagValue("Listen on Port: ");
				// Each field is loaded here and saved again in dispose, so its value carries over
				// between runs.
				mSettings.load(this.tvMountPort);
				ll.addLine(this.tvMountPort);
			}//////////
			{//////////
				this.tvToHost = new TagValue("Relay to host: ");
				mSettings.load(this.tvToHost);
				ll.addLine(this.tvToHost);
			}//////////
			{//////////
				this.tvToHostPort = new TagValue("Relay to port: ");
				mSettings.load(this.tvToHostPort);
				ll.addLine(this.tvToHostPort);
			}//////////
			{//////////
				this.tvPortRange = new TagValue("Port range: ");
				mSettings.load(this.tvPortRange);
				ll.addLine(this.tvPortRange);
			}//////////

			this.btnStart = new JButton("Start");
			this.btnStart.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent event) {
					btnStart_Click();
				}
			});
			ll.add(this.btnStart);

			this.btnStop = new JButton("Stop");
			this.btnStop.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent event) {
					btnStop_Click();
				}
			});
			// Stop starts disabled because no proxy is running until Start succeeds.
			this.btnStop.setEnabled(false);
			ll.add(this.btnStop);
		}//////////////

		this.pack();
		load(mSettings);
		this.setVisible(true);
		// Runs run() on its own thread, so the automatic Start happens off the event thread, half
		// a second after the window shows.
		new Thread(this).start();
	}

	@Override
	public void dispose() {
		System.out.println("dispo");

		// The answer is fixed to CLOSE, so closing the window always saves the fields, stops the
		// proxy and removes the tray icon.
		final HideWindowToTrayDialog.Eanswer ans = HideWindowToTrayDialog.Eanswer.CLOSE;
		switch (ans) {
			case CLOSE:
				mSettings.save(this.tvMountPort);
				mSettings.save(this.tvToHost);
				mSettings.save(this.tvToHostPort);
				mSettings.save(this.tvPortRange);
				// Also flips the buttons back to the startable state.
				this.btnStop_Click();
				if (this.mTray != null) this.mTray.remove(); // null where the tray could not be made
				super.dispose();
				System.out.println("END");
				break;
			case HIDE:
				this.setVisible(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void run() {
		JcThread.sleep(500);
		this.btnStart_Click();
	}

	protected void btnStart_Click() {
		// -1 is the fallback value, and the check below rejects it for either port.
		final int mountPort = this.tvMountPort.getIntValue(-1);
		final String toHost = this.tvToHost.getValue();
		final int toHostPort = this.tvToHostPort.getIntValue(-1);
		// Parsing the list can throw NumberFormatException, which is not caught in this handler.
		final PortRange portRange = new PortRange(this.tvPortRange.getValue());

		if ((mountPort == -1) || (toHostPort == -1)) {
			JOptionPane.showMessageDialog(this, "Illegal port specified!");
			return;
		}
		try {
			// Creating the Proxy binds the listen port; on a SocketException the message is shown
			// and the buttons stay as they were.
			this.mProxy = new Proxy(mountPort, toHost, toHostPort, portRange);
			this.setButtons_Startable(false);
		} catch (final SocketException e) {
			JOptionPane.showMessageDialog(this, "Port " + mountPort + " could not be mounted.\nReason: " + e.getLocalizedMessage());
		}

	}

	protected void btnStop_Click() {
		// mProxy is null until the first successful start, so Stop before that only resets the
		// buttons.
		if (this.mProxy != null) {
			this.mProxy.stop();
		}
		this.setButtons_Startable(true);
	}

	protected void tray_Click() {
		this.setVisible(true);
		this.toFront();
	}

	/**
	 * true enables Start and disables Stop, false the reverse, so exactly one of them is enabled.
	 */
	private void setButtons_Startable(final boolean pStartable) {
		this.btnStart.setEnabled(pStartable);
		this.btnStop.setEnabled(!pStartable);
	}
}
