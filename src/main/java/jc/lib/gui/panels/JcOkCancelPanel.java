/*
 * Lays out OK and Cancel buttons pushed to the right and forwards each button's action to every
 * registered listener. The constructor adds horizontal glue, OK, a 10-pixel strut, Cancel and
 * another 10-pixel strut, passing Elayout.X to the superclass. Each button's action override calls
 * the protected btnOk_Click or btnCancel_Click, which loop over the listener list. The preferred
 * and maximum sizes are derived from the two buttons' preferred sizes.
 */
package jc.lib.gui.panels;

import java.awt.Dimension;
import java.util.LinkedList;

import javax.swing.Box;

import jc.lib.gui.controls.GJcButton;

public class JcOkCancelPanel extends JcPanel {
	private static final long						serialVersionUID	= 5869962622118787967L;

	public enum EOkCanel {
		OK, CANCEL
	}

	public interface IJcOkCancelPanelListener {
		void btnOk_Click();

		void btnCancel_Click();
	}

	/**
	 * Kept in registration order, which is the order callbacks run in; add does not check for
	 * duplicates, and remove drops only the first match.
	 */
	private final LinkedList<IJcOkCancelPanelListener>	mListeners	= new LinkedList<>();

	private GJcButton										btnOk;
	private GJcButton										btnCancel;

	public JcOkCancelPanel(IJcOkCancelPanelListener pListener) {
		super(null, Elayout.X);
		add(Box.createHorizontalGlue());
		add(this.btnOk = new GJcButton("OK") {

			private static final long	serialVersionUID	= 7454341851298846093L;

			@Override
			protected void action() {
				JcOkCancelPanel.this.btnOk_Click();

			}
		});

		add(Box.createHorizontalStrut(10));
		add(this.btnCancel = new GJcButton("Cancel") {

			private static final long	serialVersionUID	= 4581842066293317828L;

			@Override
			protected void action() {
				JcOkCancelPanel.this.btnCancel_Click();
			}
		});

		add(Box.createHorizontalStrut(10));
		
		// A null listener is skipped, which lets the no-argument constructor pass null.
		addActionListener(pListener);
	}
	/**Creates a OK and Cancel Button.<br>
	 * Use {@link #addActionListener(IJcOkCancelPanelListener)} to add listeners.*/
	public JcOkCancelPanel() {
		this(null);
	}
	public void addActionListener(IJcOkCancelPanelListener pListener) {
		if(pListener!=null) {
			this.mListeners.add(pListener);
		}
	}
	public void removeActionListener(IJcOkCancelPanelListener pListener) {
		this.mListeners.remove(pListener);
	}
	@Override
	public Dimension getPreferredSize() {
		Dimension ok = this.btnOk.getPreferredSize();
		Dimension cancel = this.btnCancel.getPreferredSize();
		// The 20 covers the two 10-pixel struts; for example OK at 50x25 and Cancel at 70x25 give
		// 140x25.
		final int w = ok.width + cancel.width + 20;
		final int h = Math.max(ok.height, cancel.height);
		return new Dimension(w, h);
	}
	@Override
	public Dimension getMaximumSize() {
		Dimension ok = this.btnOk.getPreferredSize();
		Dimension cancel = this.btnCancel.getPreferredSize();
		// Width is open-ended but height stays at the taller button, so a surrounding layout may
		// widen the panel but not make it taller.
		final int w = Short.MAX_VALUE;
		final int h = Math.max(ok.height, cancel.height);
		return new Dimension(w, h);
	}
	protected void btnOk_Click() {
		for(IJcOkCancelPanelListener l : this.mListeners) {
			l.btnOk_Click();
		}
	}

	protected void btnCancel_Click() {
		for(IJcOkCancelPanelListener l : this.mListeners) {
			l.btnCancel_Click();
		}
	}
}
