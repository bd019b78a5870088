/*
 * Wraps an AWT TrayIcon and turns its mouse clicks into callbacks on a single listener. The
 * constructor registers a MouseListener whose only active handler, mouseClicked, hands the event
 * to clicked. That method maps the button number to an EMouseAction and passes it along with the
 * raw button and click count. The icon is never added to the system tray here; getIcon exposes it
 * for that.
 */
package jc.lib.gui.tray;

import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.InputStream;

import jc.lib.io.images.JcIcon;

public final class JcTrayIcon {

    /**
     * clicked produces only $UNKNOWN$, LCLICK, MCLICK and RCLICK.
     */
    public enum EMouseAction {
        /**If NONE of the below cause, we got NO ACTION*/
        $UNKNOWN$, 
        LCLICK,
        RCLICK,
        MCLICK,
        MSCROLLUP,
        MSCROLLDOWN,
        HOVER,
        ;
    }

    public interface IJcTrayIconListener {
        /** @param pButton either 1 for lmb, 2 for mmb 3 for rmb
         * @param pCount - 2 for double click */
        void iJcTrayIcon_Action(JcTrayIcon pSource, EMouseAction pAction, int pButton, int pCount);
    }

    /** Create TrayIcon from given args. */
    public JcTrayIcon(InputStream pInputStream, String pTitle, IJcTrayIconListener pListener) throws IOException {
        // Builds the TrayIcon from the stream and title, passing null as the third argument, then
        // delegates to the other constructor.
        this(JcIcon.createTrayIcon(pInputStream, pTitle, null), pTitle, pListener);
    }

    private final TrayIcon					mIcon;
    /**
     * May be null, in which case every click is dropped.
     */
    protected final IJcTrayIconListener	mListener;

    public JcTrayIcon(TrayIcon pTrayIcon, String pTitle, IJcTrayIconListener pListener) throws IOException {
        this.mListener = pListener;
        this.mIcon = pTrayIcon;

        this.mIcon.addMouseListener(new MouseListener() {
            @Override public void mouseReleased(MouseEvent pE) {}
            @Override public void mousePressed(MouseEvent pE) {}
            @Override public void mouseExited(MouseEvent pE) {}
            @Override public void mouseEntered(MouseEvent pE) {}
            @Override public void mouseClicked(MouseEvent pE) {
            	JcTrayIcon.this.clicked(pE);
            }
        });
    }

    /** @return Internal TrayIcon Component */
    public TrayIcon getIcon() {
        return this.mIcon;
    }

    protected void clicked(MouseEvent pE) {
        // With no listener the event is ignored before any mapping is done.
        if(this.mListener == null) return;

        final int button = pE.getButton();
        final int count = pE.getClickCount();

        EMouseAction action = EMouseAction.$UNKNOWN$;
        // For example a right double click gives button 3 and count 2, so the listener receives
        // RCLICK, 3, 2; any other button number maps to $UNKNOWN$ but is still reported.
        if(button == MouseEvent.BUTTON1) {
            action = EMouseAction.LCLICK;
        } else if (button == MouseEvent.BUTTON2) {
            action = EMouseAction.MCLICK;
        } else if(button == MouseEvent.BUTTON3) {
            action = EMouseAction.RCLICK;
        }
        this.mListener.iJcTrayIcon_Action(this,action,button,count);

    }

}
