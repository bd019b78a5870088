package jc.lib.gui.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import jc.lib.observer.IJcProgressListener;

/**
 * Bar and message are drawn directly in paintChildren: a green fill proportional to mPercent with
 * the message centered on it.
 */
public class JcProgressPanel extends JPanel implements IJcProgressListener {
	private static final long	serialVersionUID	= -1796522839661839808L;

    static final long			UPDATES_PER_SECOND	= 10;
	static final long			UPDATES_FREQ_MS		= 1000/UPDATES_PER_SECOND; // => 100 MS

    private long				mLastUpdate			= 0L;
    private boolean				mUpdateSpeedEnabled	= true;

    private float				mPercent;
    private String				mMessage;

    /**
     * The immediate repaint ignores the update throttle.
     */
    public void setInfoText(String pText) {
        this.mMessage = pText;
        final Graphics g = this.getGraphics(); // null before the panel is shown: the first paint then shows the text
        if (g != null) paint(g);
    }

    @Override
    public void update(float pPercent, String pMessage) {
        

        // SPEED LIMIT ROUTINE: reduce update-rate to 10 fps,
        // as swing redraw is slow!
        long time = System.currentTimeMillis();
        

        // mLastUpdate starts at 0, so the first call always gets through. Later calls within 100
        // ms of the last accepted one are dropped and their values are not kept.
        if(!this.mUpdateSpeedEnabled || (time >= this.mLastUpdate+ UPDATES_FREQ_MS ) ) {
            this.mLastUpdate = time;

            this.mPercent = pPercent;
            this.mMessage = pMessage;
            try {
                paint(getGraphics());                
            } catch (NullPointerException e) {
                // is called if update() is triggered BEFORE first visible paint:
                // getGraphics will return null at this point
                // so: just ignore and do nothing more..
            }
        }
    }

    public void setMinPrefSize(int pMinWidth, int pMinHeight, int pPrefWidth, int pPrefHeight) {
        setMinimumSize(new Dimension(pMinWidth,pMinHeight));
        this.setPreferredSize(new Dimension(pPrefWidth,pPrefHeight));
    }

    public void setUpdateSpeedEnabled(boolean pEnabled) {
        this.mUpdateSpeedEnabled = pEnabled;
    }

    @Override
    protected void paintChildren(Graphics g) {
    	if(g==null) return;
        super.paintChildren(g); // DO NOT REMOVE! will remove all other components on display!

        final Insets insets = this.getInsets();
        final int x = insets.left;
        final int y = insets.top;
        final int w = this.getWidth() - insets.left - insets.right;
        final int h = this.getHeight() - insets.top - insets.bottom;

        // Clearing first keeps a shrinking percentage from leaving the old, wider fill behind.
        g.clearRect(insets.left,insets.top,w,h);

        // mPercent is a fraction, not a percentage: with w = 200 and 0.25 the bar is 50 pixels
        // wide.
        final int drawW = (int)(w * this.mPercent);
        g.setColor( Color.GREEN );
        g.fillRect(x,y,drawW,h);

        final FontMetrics fm = g.getFontMetrics();
        if ( fm == null ) return; // no font metrics available, skip the text

        try {
            final Rectangle2D bounds = fm.getStringBounds( this.mMessage, g );
            // The text is centered in the inner area, so with w = 200 and text 60 wide it starts
            // at x + 70. The baseline sits half the free height down plus one text height.
            final int widthLeft = w - (int)bounds.getWidth();
            final int strHeight = (int)bounds.getHeight();
            final int heightLeft = h - strHeight;
            g.setColor( Color.BLACK );
            g.drawString( this.mMessage, x+widthLeft/2, y+heightLeft/2+strHeight );
        }catch (NullPointerException e) {
        	// text rendering failed (e.g. no message set): ignore and keep the drawn bar
        }
    }

}
