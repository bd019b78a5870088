/*
 * A window with a tray icon that listens on TCP port 7 and echoes data back to each client. Each
 * connection gets a single read of up to 1024 bytes written back, and then the socket is closed.
 * Clients are served one after another on one background thread. Errors appear in the window
 * title, and closing the window ends the process after one second.
 */
package jc.una.arma.proxy.test;

import java.awt.TrayIcon;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import jc.lib.container.buffer.JcBuffer;
import jc.lib.gui.tray.JcTray;
import jc.lib.gui.tray.JcTrayIcon;
import jc.lib.gui.window.frame.JcSavingFrame;
import jc.lib.thread.JcThread;

public class EchoServer extends JcSavingFrame implements JcTrayIcon.IJcTrayIconListener {

	private static final long	serialVersionUID	= -2390731794866469169L;
	private static final String	TITLE			= "Echo Server";
	private JcTray				mTray;
	private ServerSocket		mSS;

	public static void main(final String[] args) {
		new EchoServer();
	}

	public EchoServer() {
		this.setTitle(null);
		try {
			// A 1 by 1 image is enough to create the tray icon.
			final BufferedImage						bi		= new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			final TrayIcon							trayIcon	= new  TrayIcon(bi);
			final JcTrayIcon							ti		= new JcTrayIcon(trayIcon, "EchoServer", this);
			this.mTray = new JcTray(ti, null);

			this.setVisible(true);

			// Port 7 is the standard echo port. If binding fails, the outer catch shows the error
			// in the title and no accept thread starts.
			this.mSS = new ServerSocket(7);

			JcThread.start(new Runnable() { @Override public void run() {
				while (!EchoServer.this.mSS.isClosed()) { // one client after the other
					try (final Socket s = EchoServer.this.mSS.accept()) {
						final byte[] buf = JcBuffer.create(1024);
						// There is only one read, so a longer message has only its first chunk
						// echoed. At end of stream read returns -1 and nothing is written.
						final int bytes = s.getInputStream().read(buf);
						if (bytes > 0) s.getOutputStream().write(buf, 0, bytes);
						s.getOutputStream().flush();
					} catch (final IOException e) {
						displayError(e);
						e.printStackTrace();
					}
				}
			} }, "SS accept");

		} catch (final Exception e) {
			displayError(e);
			e.printStackTrace();
		}
	}

	@Override
	public void setTitle(final String pTitle) {
		// A null title gives just "Echo Server". Any other title is appended after a colon.
		super.setTitle(TITLE + (pTitle == null ? "" : ": " + pTitle));
	}

	@Override
	public void iJcTrayIcon_Action(final JcTrayIcon pIcon, final JcTrayIcon.EMouseAction pAction, final int pButtonIndex, final int pClickCount) {
		// A left click on the tray icon toggles whether the window is visible.
		if (pAction == JcTrayIcon.EMouseAction.LCLICK) this.setVisible(!this.isVisible());
	}

	@Override
	public void dispose() {
		super.dispose();
		// System.exit after the delay also ends the accept thread, which would otherwise keep
		// looping.
		JcThread.start(new Runnable() { @Override public void run() { JcThread.sleep(1000); System.exit(0); } }, "Exit Sleep");
	}

	private void displayError(final Exception e) {
		this.setTitle("Error: " + e.getLocalizedMessage());
	}
}
