package jc.lib.gui.window.frame;

import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import jc.lib.gui.window.JcWindowSupport;
import jc.lib.settings.IJcLoadable;
import jc.lib.settings.IJcSaveable;
import jc.lib.settings.JcSettings;

/**
 * A frame that keeps its bounds and its subclass' values in a settings file named after its class.
 * dispose() saves the bounds and writes the file.
 */
public class JcSavingFrame extends JFrame implements IJcLoadable, IJcSaveable {
	private static final long serialVersionUID = -3395367346429516376L;
	private static final String BOUNDS = "frame.bounds";

	/**
	 * getClass() gives the runtime class, so each subclass has its own file in the working folder,
	 * named by its full class name plus .settings.
	 */
	protected final JcSettings mSettings = new JcSettings(new File(getClass().getName() + ".settings"));
	private Runnable mListener;

	/** closing the window disposes it, which saves it */
	public JcSavingFrame() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** @param pListener the part that drives this frame */
	public void setListener(final Runnable pListener) {
		mListener = pListener;
	}

	public void activate_CloseOnEscape(final int pCloseOperation) {
		JcWindowSupport.activate_CloseOnEscape(this, pCloseOperation);
	}

	/** restores the saved bounds */
	@Override
	public void load(final JcSettings pSettings) {
		final String bounds = pSettings.get(BOUNDS, null);
		if (bounds == null) return;
		// Saved as "x,y,width,height", e.g. "100,50,800,600"; fewer than four parts or a part that
		// is not a number throws.
		final String[] b = bounds.split(",");
		setBounds(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]), Integer.parseInt(b[3]));
	}

	@Override
	public void save(final JcSettings pSettings) {
		pSettings.set(BOUNDS, getX() + "," + getY() + "," + getWidth() + "," + getHeight());
	}

	@Override
	public void dispose() {
		// The bounds go into the values before they are written; a failed write is printed and the
		// window is still disposed.
		mSettings.save(this);
		try {
			mSettings.write();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		super.dispose();
	}
}
