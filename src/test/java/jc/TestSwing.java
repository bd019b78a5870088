/*
 * Helpers for the Swing tests. find walks a container tree depth first and returns the first
 * component of a type that a predicate accepts; button and closeMessage build on it. closeMessage
 * and waitFor poll with short sleeps, so a test can wait for work done on other threads.
 */
package jc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Finds components and dialogs for the window tests. */
public class TestSwing {
	public static <T extends Component> T find(final Container pRoot, final Class<T> pType, final Predicate<T> pWhich) {
		for (final Component c : pRoot.getComponents()) {
			// A match on this level wins before its children are searched, so the result is the
			// first hit in depth-first order.
			if (pType.isInstance(c) && pWhich.test(pType.cast(c))) return pType.cast(c);
			if (c instanceof Container) {
				final T t = find((Container) c, pType, pWhich);
				if (t != null) return t;
			}
		}
		// Null means no component of the type passed the predicate anywhere below the root.
		return null;
	}

	public static AbstractButton button(final Container pRoot, final String pText) {
		return find(pRoot, AbstractButton.class, b -> pText.equals(b.getText()));
	}

	/** waits for a shown message dialog, closes it and returns its message */
	public static Object closeMessage() throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 s in all. The first showing JDialog is disposed
		// and its JOptionPane's message returned; the result is null on timeout.
		for (int c = 0; c < 100; c++) {
			for (final Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing()) continue;
				final JOptionPane pane = find((Container) w, JOptionPane.class, p -> true);
				w.dispose();
				return pane.getMessage();
			}
			Thread.sleep(50);
		}
		return null;
	}

	public static void waitFor(final java.util.function.BooleanSupplier pCondition) throws InterruptedException {
		// At most 300 rounds of 50 ms, about 15 s. It returns quietly on timeout, so the caller's
		// next assertion reports the failure.
		for (int c = 0; c < 300 && !pCondition.getAsBoolean(); c++) Thread.sleep(50);
	}
}
