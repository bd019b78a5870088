/*
 * Swing window for configuring and running the v2 proxy. The constructor builds the form, loads
 * each control from the saved settings, shows the window and applies the output setting. Start
 * reads the fields, checks the numeric ports, and creates a Proxy and a GamespyRegister; Stop
 * tears both down. Closing the window saves every control, stops everything and ends the JVM. The
 * Show output check box swaps System.out between the original stream and one that discards every
 * byte, which silences console output from all threads.
 */
package jc.una.arma.proxy.v2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.SocketException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import jc.lib.gui.controls.JcCheckBox;
import jc.lib.gui.controls.tagged.TagValue;
import jc.lib.gui.layouts.LineLayout;
import jc.lib.gui.tray.JcTray;
import jc.lib.gui.window.JcWindowSupport;
import jc.lib.gui.window.dialog.HideWindowToTrayDialog;
import jc.lib.gui.window.frame.JcSavingFrame;
import jc.lib.io.images.JcIcon;
import jc.lib.thread.JcThread;
import jc.una.arma.proxy.v2.gamespy.GamespyRegister;
import jc.una.arma.proxy.v2.proxy.Proxy;
import jc.una.arma.proxy.v2.tools.PortRange;

/**
 * @see jc.una.arma.proxy.v2.tools.PortRange
 *
 */
public class Gui extends JcSavingFrame implements Runnable {

   private static final long serialVersionUID = 3504885349680220381L;

   Proxy mProxy = null;
   private GamespyRegister mGsProxy = null;

   /** Guis tray icon **/
   JcTray mTray;

   final TagValue tvMountPort;
   final TagValue tvToHost;
   final TagValue tvToHostPort;
   final TagValue tvPortRange;
   final JButton btnStart;
   final JButton btnStop;
   private TagValue tvInnerBasePort;
   private TagValue tvInnerBasePortIncrement;
   private JcCheckBox chkOutput;
   /**
    * Mirrors the check box; print tests this flag as well as relying on the stream swap.
    */
   private boolean mOutput;
   /**
    * Captured at construction, before chkOutput_Select can replace System.out, so it keeps the
    * original console stream to restore later.
    */
   private final PrintStream mSysOut = System.out;

   private TagValue tvGsReportAdress;

   /**
    * Standard constructor
    */
   public Gui() {
      //init GUI
      setListener(this);
      setTitle(UNA_ArmA2Proxy_v2.TITLE);
      JcWindowSupport.activate_CloseOnEscape(this, WindowConstants.DISPOSE_ON_CLOSE);
      // Tray and icon failures are only logged: the window still opens, and mTray stays null if
      // the tray could not be made.
      try {
         mTray = new JcTray("res/icon.jpg", UNA_ArmA2Proxy_v2.TITLE, new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {}

            @Override
            public void mousePressed(MouseEvent e) {}

            @Override
            public void mouseExited(MouseEvent e) {}

            @Override
            public void mouseEntered(MouseEvent e) {}

            @Override
            public void mouseClicked(MouseEvent e) {
               // Clicking the tray icon reopens and raises the window.
               tray_Click();
            }
         });

         BufferedImage icon = JcIcon.createImage("res/icon.jpg", 16, 16);
         setIconImage(icon);
      } catch (final Exception e) {
         e.printStackTrace();
      }

      final LineLayout ll = new LineLayout(this);
      {
         {
            ll.addLine(new JLabel("Works with OFP, OFP:R, ArmA, ArmA 2, ArmA 2 OA, ArmA 2 and probably more"));
            ll.addLine(new JLabel("Hint: hover over the controls title to show tool tip"));

            ll.newLine(10);
            ll.addLine(new JLabel("- Proxy pseudo ports visible to the outside -"));
            {
               tvMountPort = new TagValue("Listen on Port: ");
               tvMountPort.setToolTipText("Port on which the Proxy application shall listen. Default: 2302 (default ArmA2 server port)");
               mSettings.load(tvMountPort, "2302");
               ll.addLine(tvMountPort);
            }
            {
               tvPortRange = new TagValue("Port range: ");
               tvPortRange.setToolTipText("Port range offsets on which the Proxy application shall listen. Default: 0,1,3 (ArmA2 uses 2302, 2303 and 2305)");
               mSettings.load(tvPortRange, "0,1,2,3,4,5,6,7,8,9,10,11");
               ll.add(tvPortRange);
            }

            ll.newLine(10);
            ll.addLine(new JLabel("- Gamespy -"));
            {
               tvGsReportAdress = new TagValue("Report address: ");
               tvGsReportAdress.setToolTipText("Gamespy reporting address for Proxy server to show up in public list. Default: arma2pc.master.gamespy.com");
               mSettings.load(tvGsReportAdress, "arma2pc.master.gamespy.com");
               ll.addLine(tvGsReportAdress);
            }

            ll.newLine(10);
            ll.addLine(new JLabel("- Background settings -"));
            {
               tvInnerBasePort = new TagValue("Pseudo base port: ");
               tvInnerBasePort.setToolTipText("Base port for virtual connections on the Proxy. Default 2662. For every connected user, the Proxy increases this value by [Pseudo port increment]. 10 users need 120 ports (30 of them will be used)");
               mSettings.load(tvInnerBasePort, "2662");
               ll.addLine(tvInnerBasePort);
            }
            {
               tvInnerBasePortIncrement = new TagValue("Pseudo port increment: ");
               tvInnerBasePortIncrement.setToolTipText("Port increment for the Proxy application. Strongly recommended to be 12, other values usually do not work.");
               mSettings.load(tvInnerBasePortIncrement, "12");
               ll.add(tvInnerBasePortIncrement);
            }

            ll.newLine(10);
            ll.addLine(new JLabel("- Real ArmA Server -"));
            {
               tvToHost = new TagValue("Relay to host: ");
               tvToHost.setToolTipText("Real ArmA2 server address (should be local for best firewall control, but can also be remote)");
               mSettings.load(tvToHost, "localhost");
               ll.addLine(tvToHost);
            }
            {
               tvToHostPort = new TagValue("Relay to port: ");
               tvToHostPort.setToolTipText("Base port that the actual ArmA2 server is listening on (Default is 2302, but should be changed by parameter (arma2oaserver.exe -port=2322) to 2322 or any other port between 2306 and the pseudo base port");
               mSettings.load(tvToHostPort, "2322");
               ll.add(tvToHostPort);

            }

            ll.newLine(10);
            {
               chkOutput = new JcCheckBox("Show output") {
                  private static final long serialVersionUID = 1L;

                  @Override
                  protected void action(boolean pSelected) {
                     chkOutput_Select();
                  }
               };
               chkOutput.setToolTipText("Shows output on default out channel, but might slow the server down on heavy load.");
               mSettings.load(chkOutput);
               ll.add(chkOutput);
            }

            ll.newLine(10);
            {
               btnStart = new JButton("Start");
               btnStart.addActionListener(new ActionListener() {
                  @Override
                  public void actionPerformed(final ActionEvent arg0) {
                     btnStart_Click();
                  }
               });
               ll.add(btnStart);

               btnStop = new JButton("Stop");
               btnStop.addActionListener(new ActionListener() {
                  @Override
                  public void actionPerformed(final ActionEvent arg0) {
                     btnStop_Click();
                  }
               });
               // Stop begins disabled; setButtons_Startable keeps one of the two buttons enabled
               // and the other disabled.
               btnStop.setEnabled(false);
               ll.add(btnStop);
            }
         }

      }
      pack();
      load(mSettings);
      setVisible(true);

      // Runs after the settings are loaded, so the saved check box state decides at start-up
      // whether System.out is silenced.
      chkOutput_Select(); //sys out

      // The started thread only sleeps half a second in run and then ends.
      new Thread(this).start();

   }

   public void print(final String pText) {
      if (mOutput)
         System.out.print(pText);
   }

   public void printLn(final String pText) {
      // Appends a line feed rather than the platform line separator.
      print(pText + "\n");
   }

   @Override
   public void dispose() {
      System.out.println("GUI dispose()");
      // The answer is fixed, so the switch takes the CLOSE branch.
      final HideWindowToTrayDialog.Eanswer ans = HideWindowToTrayDialog.Eanswer.CLOSE;
      switch (ans) {
         case CLOSE:
            // All eight controls are saved before the proxies are stopped and the JVM exits.
            mSettings.save(tvMountPort);
            mSettings.save(tvToHost);
            mSettings.save(tvToHostPort);
            mSettings.save(tvPortRange);
            mSettings.save(tvInnerBasePort);
            mSettings.save(tvInnerBasePortIncrement);
            mSettings.save(tvGsReportAdress);
            mSettings.save(chkOutput);

            // Stops any running Proxy and GamespyRegister, so their sockets and threads are
            // released before exit.
            btnStop_Click();
            if (mTray != null) mTray.remove(); // null where the tray could not be made
            super.dispose();
            System.out.println("\n *** END *** ");
            // Waits 200 ms before System.exit ends all remaining threads, including any started by
            // the proxy.
            JcThread.sleep(200);
            System.exit(0);
            break;

         case HIDE:
            setVisible(false);
            break;

         default:
            break;
      }
   }

   @Override
   public void run() {
      JcThread.sleep(500);
   }

   protected void btnStart_Click() {
      // -1 is the fallback given to getIntValue and is rejected below as an illegal port. Host,
      // range and report address are not checked here.
      final int mountPort = tvMountPort.getIntValue(-1);
      final String toHost = tvToHost.getValue();
      final int toHostPort = tvToHostPort.getIntValue(-1);
      final PortRange portRange = new PortRange(tvPortRange.getValue());
      final int innerRoutingBasePort = tvInnerBasePort.getIntValue(-1);
      final int innerRoutingBasePortIncrement = tvInnerBasePortIncrement.getIntValue(-1);
      final String gsReportHost = tvGsReportAdress.getText();

      // If any of the four numeric fields is -1, the method returns before anything is opened, so
      // nothing needs cleaning up.
      if ((mountPort == -1) || (toHostPort == -1) || (innerRoutingBasePort == -1) || (innerRoutingBasePortIncrement == -1)) {
         JOptionPane.showMessageDialog(this, "Illegal port specified!");
         return;
      }

      try {
         mProxy = new Proxy(mountPort, toHost, toHostPort, portRange, innerRoutingBasePort, innerRoutingBasePortIncrement);
         mGsProxy = new GamespyRegister(gsReportHost, mountPort);
         // The buttons flip only after both parts have started. On failure, btnStop_Click puts
         // them back in the start state.
         setButtons_Startable(false);

      } catch (final SocketException e) {
         btnStop_Click(); // a proxy that did start goes down with the GameSpy port that did not
         JOptionPane.showMessageDialog(this, "Port " + mountPort + " could not be mounted.\nReason: " + e.getLocalizedMessage());
      }

   }

   protected void btnStop_Click() {
      // The null checks let this run when nothing is running, as from dispose or after a failed
      // start. Clearing the fields makes a repeated call only reset the buttons.
      if (mProxy != null) {
         mProxy.stop();
         mProxy = null;
      }
      if (mGsProxy != null) {
         mGsProxy.stop();
         mGsProxy = null;
      }
      setButtons_Startable(true);
   }

   protected void tray_Click() {
      this.setVisible(true);
      this.toFront();
   }

   protected void chkOutput_Select() {
      mOutput = chkOutput.isSelected();
      // The replacement stream ignores every byte written, so output from all threads is dropped,
      // not only from print.
      if (mOutput)
         System.setOut(mSysOut);
      else
         System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(final int pB) throws IOException {}
         }));
   }

   private void setButtons_Startable(final boolean pStartable) {
      btnStart.setEnabled(pStartable);
      btnStop.setEnabled(!pStartable);
   }
}
