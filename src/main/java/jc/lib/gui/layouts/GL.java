/*
 * GL is a JComponent that acts either as a box container or as a filler, chosen by a mode fixed at
 * construction. The static factories return instances for each mode, and dim is a shorthand for
 * new Dimension. The EMode constructor installs a layout only for the two box modes. The (width,
 * height) constructor makes a fixed-size strut. The mode then drives addGlue and addStrut and the
 * overridden size queries, so a box reports its layout's size plus insets, while glue reports an
 * open-ended extent along one axis.
 */
package jc.lib.gui.layouts;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;

public class GL extends JComponent {
	private static final long serialVersionUID = 8282725066557300346L;
	
	/**
	 * Equals 32767; used as the open-ended extent, for example by glue's preferred size.
	 */
	public static final int MAX = Short.MAX_VALUE;
	public static final int MAX_WIDTH = Short.MAX_VALUE;
	public static final int MAX_HEIGHT = Short.MAX_VALUE;
	public static final Dimension MAX_SIZE = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
	
	/**
	 * Final, so a GL never changes role after construction.
	 */
	private final EMode mMode;
	
	public static GL xbox() {
		return new GL(EMode.XBox);
	}
	
	public static GL ybox() {
		return new GL(EMode.YBox);
	}
	public static JComponent xglue() { // no caching required as each call returns a new GL object
		return new GL(GL.EMode.XGlue);
	}
	
	public static JComponent yglue() {
		return new GL(GL.EMode.YGlue);
	}
	
	/**
	 * For example xstrut(5) yields a component pinned to 5x0 for its minimum, preferred and
	 * maximum size.
	 */
	public static GL xstrut(int pWidth) {
		return new GL(pWidth, 0);
	}
	public static GL ystrut(int pHeight) {
		return new GL(0, pHeight);
	}
	/**
	 * @param pWidth
	 * @param pHeight
	 * @param pBorderColor If NULL, no border is set
	 * @return
	 */
	public static GL spacer(int pWidth, int pHeight, Color pBorderColor) {
		// The size is pinned by the constructor and STRUT mode answers size queries from those
		// stored values, so a border does not enlarge the spacer; its 1-pixel line is drawn inside
		// the given size.
		GL ret = new GL(pWidth, pHeight);
		if(pBorderColor !=null) {
			ret.setBorder(new LineBorder(pBorderColor));
		}
		return ret;
	}
	public static GL spacer(int pWidth, int pHeight) {
		return spacer(pWidth, pHeight, null);
	}
	public static void setBorder(JComponent pComp, Color pColor) {
		// A null colour falls back to red.
		pComp.setBorder(new LineBorder(pColor != null ? pColor : Color.RED));
	}
	public static void setBorder(JComponent pComp) {
		setBorder(pComp, null);
	}
	public static Dimension dim(int pWidth, int pHeight) {
		return new Dimension(pWidth, pHeight);
	}
	//Constructors
	public GL(int pWidth, int pHeight) {
		this.mMode = EMode.STRUT;
		final Dimension dim = new Dimension(pWidth, pHeight);
		this.setMinimumSize(dim);
		this.setPreferredSize(dim);
		this.setMaximumSize(dim);
	}

	/**
	 * Only XBox and YBox get a layout here, and the box branches of the size methods rely on it
	 * being present; the other modes keep JComponent's default of no layout manager.
	 */
	public GL(EMode pMode) {
		this.mMode = pMode;
		switch (pMode) {
		case XBox:
			this.setLayout(new JcXLayout());
			break;
		case YBox:
			this.setLayout(new JcYLayout());
			break;
		default:
			break;
		}
	}

	/**
	 * Adds glue along the box's own axis; on a glue or strut GL nothing is added.
	 */
	public void addGlue() {
		if (this.mMode == EMode.XBox) {
			this.add(GL.xglue());
		} else if (this.mMode == EMode.YBox) {
			this.add(GL.yglue());
		}
	}

	public void addStrut(int pSize) {
		if (this.mMode == EMode.XBox) {
			this.add(GL.xstrut(pSize));
		} else if (this.mMode == EMode.YBox) {
			this.add(GL.ystrut(pSize));
		}
	}

	public void setMinPrefSize(Dimension pSize) {
		this.setMinimumSize(pSize);
		this.setPreferredSize(pSize);
	}

	public void setMinPrefSize(int pWidth, int pHeight) {
		this.setMinPrefSize(new Dimension(pWidth, pHeight));
	}
	
	@Override
	public Dimension getMinimumSize() {
		final Insets ins = getInsets();
		// Insets are added to the layout's size for boxes; for example a layout minimum of 100x20
		// inside a 2-pixel border on every side gives 104x24.
		final int insW = ins.left+  ins.right;
		final int insH = ins.top +ins.bottom;
		switch (mMode) {
			case $UNDEFINED$:
			case STRUT:
			return super.getMinimumSize();
			
			case XBox: 
			case YBox:
				Dimension tmp = getLayout().minimumLayoutSize(this);
				return new Dimension(tmp.width + insW, tmp.height + insH);
				
			case XGlue:
			case YGlue:
				// Glue can shrink to just its insets, which is 0x0 when no border is set.
				return new Dimension(insW, insH);
			
			default:
			throw new IllegalStateException("Code cannot reach here!");
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Insets ins = getInsets();
		final int insW = ins.left+  ins.right;
		final int insH = ins.top +ins.bottom;
		switch (this.mMode) {
			case $UNDEFINED$:
			case STRUT:
				return super.getPreferredSize();
				
			case XBox: 
			case YBox:
				Dimension tmp =  this.getLayout().preferredLayoutSize(this);
				return new Dimension(tmp.width+insW, tmp.height + insH);
				
			case XGlue:
				// Glue asks for the full extent along its axis and none across it; insets are not
				// added in this case.
				return new Dimension(MAX_WIDTH, 0);
					
			case YGlue:
				return new Dimension( 0, MAX_HEIGHT);
				
			
			default:
			throw new IllegalStateException("Code cannot reach here!");
		}
	}

	@Override
	public Dimension getMaximumSize() {
		return super.getMaximumSize();
	}

	@Override
	public String toString() {
		// For example an XBox prints as "<XBox>".
		return new StringBuilder("<").append(mMode.name()).append(">").toString();
	}
	
	public enum EMode {
		/** default mode: uses the standard component sizes */
		$UNDEFINED$,
		/** Align Componts horizontally. Demands XLayout for child components. */
		XBox,
		/** Align Components vertically. Demands YLayout for child components. */
		YBox,
		/** Expands horizontally. 0x0 works also. Useful to keep components left/right. */
		XGlue,
		/** Expands vertically. 0x0 works also. */
		YGlue,		
		/** acts like a strut - use spacer()! if you want a fix sized space-eater. */
		STRUT,
	}

	
}
