/*
 * Sizes and places a box's children along one line, a row or a column as the flag says. Both size
 * queries add up the children's lengths along the line and take the largest thickness across it.
 * layoutContainer then gives the room beyond that preferred sum to the glue children in equal
 * parts. along, across and dim swap width and height, so one body of code serves both directions.
 */
package jc.lib.gui.layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the children of a GL x box out in a row at their preferred sizes.
 * A child that prefers {@link GL#MAX} along the row (a glue) counts with its minimum size
 * and shares the room that is left.
 */
public class JcXLayout implements LayoutManager {
	private final boolean mHorizontal;

	public JcXLayout() {
		this(true);
	}

	protected JcXLayout(final boolean pHorizontal) {
		mHorizontal = pHorizontal;
	}

	private int along(final Dimension pDim) {
		return mHorizontal ? pDim.width : pDim.height;
	}

	private int across(final Dimension pDim) {
		return mHorizontal ? pDim.height : pDim.width;
	}

	private Dimension dim(final int pAlong, final int pAcross) {
		return mHorizontal ? new Dimension(pAlong, pAcross) : new Dimension(pAcross, pAlong);
	}

	private static boolean isGlue(final int pPreferred) {
		return pPreferred >= GL.MAX;
	}

	private Dimension size(final Container pParent, final boolean pPreferred) {
		int alongSum = 0, acrossMax = 0;
		for (final Component c : pParent.getComponents()) {
			if (!c.isVisible()) continue;
			final Dimension min = c.getMinimumSize();
			final Dimension pref = pPreferred ? c.getPreferredSize() : min;
			alongSum += isGlue(along(pref)) ? along(min) : along(pref);
			// A glue across the line counts with its minimum thickness too, so the box grows no
			// thicker than its other children.
			acrossMax = Math.max(acrossMax, isGlue(across(pref)) ? across(min) : across(pref));
		}
		return dim(alongSum, acrossMax);
	}

	@Override
	public Dimension preferredLayoutSize(final Container pParent) {
		return size(pParent, true);
	}

	@Override
	public Dimension minimumLayoutSize(final Container pParent) {
		return size(pParent, false);
	}

	@Override
	public void layoutContainer(final Container pParent) {
		final Insets ins = pParent.getInsets();
		// room is the parent's size less its insets, taken in along and across order and turned
		// back into a Dimension by dim.
		final Dimension room = dim(along(pParent.getSize()) - (mHorizontal ? ins.left + ins.right : ins.top + ins.bottom),
				across(pParent.getSize()) - (mHorizontal ? ins.top + ins.bottom : ins.left + ins.right));
		int glues = 0;
		for (final Component c : pParent.getComponents()) {
			if (c.isVisible() && isGlue(along(c.getPreferredSize()))) glues++;
		}
		// The extra room is never negative, so a parent smaller than the preferred sum gives each
		// glue only its minimum length.
		final int left = Math.max(0, along(room) - along(preferredLayoutSize(pParent)));
		int pos = 0;
		for (final Component c : pParent.getComponents()) {
			if (!c.isVisible()) continue;
			final Dimension pref = c.getPreferredSize();
			// left / glues is reached only for a glue, so glues is at least one here. With 100 px
			// left and three glues, each glue gets its minimum plus 33, and the 1 px remainder
			// stays unused at the end.
			final int size = isGlue(along(pref)) ? along(c.getMinimumSize()) + left / glues : along(pref);
			// Each child is as thick as the room allows, capped by its maximum, and sits against
			// the top or left inset without centering.
			final int thick = Math.min(across(room), across(c.getMaximumSize()));
			if (mHorizontal) c.setBounds(ins.left + pos, ins.top, size, thick);
			else c.setBounds(ins.left, ins.top + pos, thick, size);
			pos += size;
		}
	}

	/**
	 * The layout keeps no per-child state, so adding or removing a child needs no bookkeeping
	 * here.
	 */
	@Override
	public void addLayoutComponent(final String pName, final Component pComp) {/* sizes are read from the children */}

	@Override
	public void removeLayoutComponent(final Component pComp) {/* sizes are read from the children */}
}
