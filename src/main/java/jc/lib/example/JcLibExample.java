package jc.lib.example;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLabel;

import jc.lib.gui.layouts.GL;
import jc.lib.gui.panels.JcOkCancelPanel;
import jc.lib.gui.panels.JcProgressPanel;
import jc.lib.io.files.JcFile;
import jc.lib.io.net.autoupdater.client.gui.AutoUpdaterPanelT;

/**
 * Shows the library's parts in one window: a GL y box with glue and struts, a JcProgressPanel that shows
 * the copy of a file to &lt;file&gt;.copy when OK is clicked, and an AutoUpdaterPanelT asking the update server.
 * Args: &lt;file to copy&gt; [application name] [current version]
 */
public class JcLibExample extends JFrame implements JcOkCancelPanel.IJcOkCancelPanelListener {
	private static final long serialVersionUID = 6121474585124873201L;

	private final JcFile			mFile;
	private final JcProgressPanel	mProgress	= new JcProgressPanel();

	/**
	 * args[0], the file, is required; the application name defaults to app.jar and the version to
	 * 1.
	 */
	public static void main(final String[] args) {
		new JcLibExample(args[0], args.length > 1 ? args[1] : "app.jar", args.length > 2 ? Integer.parseInt(args[2]) : 1);
	}

	public JcLibExample(final String pFile, final String pAppName, final int pVersion) {
		super("jc.lib example");
		mFile = new JcFile(pFile);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		final GL y = GL.ybox();
		final GL line = GL.xbox();
		line.add(new JLabel("Copy " + mFile + " with OK"));
		line.addGlue();
		y.add(line);
		y.addStrut(10);
		mProgress.setMinPrefSize(100, 25, 400, 25);
		y.add(mProgress);
		y.addStrut(10);
		final AutoUpdaterPanelT updater = new AutoUpdaterPanelT(pVersion, pAppName);
		y.add(updater);
		y.addGlue();
		y.add(new JcOkCancelPanel(this));
		add(y);
		pack();
		setSize(getWidth(), getHeight() + 20); // the glue keeps room for the update button that comes later
		setVisible(true);
		updater.checkUpdateT();
	}

	@Override
	public void btnOk_Click() {
		System.out.println("OK clicked");
		// The copy runs off the event thread, so the window keeps painting the progress.
		new Thread(() -> {
			try {
				mFile.copyTo(new JcFile(mFile + ".copy"), mProgress);
				mProgress.setUpdateSpeedEnabled(false); // the last update must show
				mProgress.update(1, "Copied to " + mFile + ".copy");
				mProgress.setUpdateSpeedEnabled(true);
			} catch (final IOException e) {
				// A failed copy shows in the progress panel's info text rather than being thrown.
				mProgress.setInfoText(e.getLocalizedMessage());
			}
		}).start();
	}

	@Override
	public void btnCancel_Click() {
		System.out.println("Cancel clicked");
		dispose();
	}
}
