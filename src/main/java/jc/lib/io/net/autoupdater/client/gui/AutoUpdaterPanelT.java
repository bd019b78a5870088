/*
 * Shows the progress of an update check as a text label next to a small coloured square.
 * checkUpdateT starts a background thread running running(), which builds an AutoUpdater2 for the
 * first app name with the panel as listener and shows the status that checkForNewUpdate returns.
 * Each status change goes through statusUpdate, which re-posts itself to the event dispatch thread
 * before it touches components. When an update is available a download button is added, and
 * clicking it depends on mAutoUpdater having been set by running().
 */
package jc.lib.io.net.autoupdater.client.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jc.lib.gui.controls.GJcButton;
import jc.lib.gui.controls.JcLabel;
import jc.lib.gui.panels.JcPanel;
import jc.lib.gui.window.dialog.JcMessage;
import jc.lib.io.net.autoupdater.client.AutoUpdater2;

public class AutoUpdaterPanelT extends JcPanel implements AutoUpdater2.IAutoUpdaterListener {

	private static final long	serialVersionUID	= -3948795463908671429L;
	public static final String	STATUS			= "Status: ";
	private final JcLabel		labStatus;
	/**
	 * The first entry is the application whose version is checked. Any further entries are updated
	 * alongside it.
	 */
	private final String[]		mAppNames;
	private final int			mCurrentVersion;
	/**
	 * Set only by running(), so it stays null until a check has been started.
	 */
	private AutoUpdater2		mAutoUpdater;
	/**
	 * A 10 by 10 square whose background colour signals the outcome.
	 */
	private JPanel				labColor;

	/**
	 * The varargs array is kept as given. An empty list makes running() fail when it reads index
	 * 0, and that exception is only printed.
	 */
	public AutoUpdaterPanelT(final int pCurrentVersion, final String... pAppNames) {
		super("Update", JcPanel.Elayout.X);
		this.mAppNames = pAppNames;
		this.mCurrentVersion = pCurrentVersion;
		this.add(Box.createHorizontalStrut(5));
		this.add(this.labColor = new JPanel());
		final Dimension d = new Dimension(10, 10);
		this.labColor.setMinimumSize(d);
		this.labColor.setPreferredSize(d);
		this.labColor.setMaximumSize(d);
		this.add(Box.createHorizontalStrut(5));
		this.add(this.labStatus = new JcLabel("Status:"));
	}

	/**
	 * Each call starts a new thread, and each thread replaces mAutoUpdater with a fresh
	 * AutoUpdater2.
	 */
	public void checkUpdateT() {
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				AutoUpdaterPanelT.this.running();
			}
		});
		t.setName("AutoUpdaterPanel");
		t.start();
	}

	@Override
	public void statusUpdate(final AutoUpdater2.EAutoUpdaterStatus pStatus) {
		if (!SwingUtilities.isEventDispatchThread()) { // the check runs on its own thread
			SwingUtilities.invokeLater(() -> this.statusUpdate(pStatus));
			return;
		}
		// Statuses set without a colour keep whatever colour the square already has.
		switch (pStatus) {
		case NOT_REACHABLE:
			this.setStatus("Server nicht errichbar!", Color.ORANGE);
			break;
		case UP_TO_DATE:
			this.setStatus("Anwendung auf dem neuesten Stand! (v" + this.mCurrentVersion + ")", Color.GREEN);
			break;
		case UPDATE_AVAILABLE:
			this.setStatus("Update verf\ufffdgbar.", Color.YELLOW);
			// Every UPDATE_AVAILABLE status adds another glue and another button. updateUI
			// refreshes the layout so they appear.
			this.add(Box.createHorizontalGlue());
			this.add(new GJcButton("Herunterladen") {
				private static final long serialVersionUID = 5102182644540463195L;

				@Override
				protected void action() {
					AutoUpdaterPanelT.this.btnUpdate_Click();
				}
			});
			this.updateUI();
			break;
		case NO_UPDATE_AVAILABLE:
			this.setStatus("Kein Update verf\ufffdgbar", Color.ORANGE);
			break;
		case UPDATING:
			this.setStatus("Update...");
			break;
		case CONTACTING_UPDATE_SERVER:
			this.setStatus("Kontaktiere den Update-Server...");
			break;
		case SEARCHING_APPLICATION:
			this.setStatus("Suche Anwendung...");
			break;
		case ILLEGAL_FILE_REQUESTED:
			this.setStatus("Falsche Anfrage an den Server", Color.ORANGE);
			break;
		case AWAITING_USER_DECISION:
			this.setStatus("Warte auf Entscheidung des Benutzers...");
			break;
		case USER_DECLINED_UPDATE:
			this.setStatus("Benutzer hat Update abgelehnt");
			break;
		case RETRIEVING_DOWNLOAD_PORT:
			this.setStatus("Suche Download-Port");
			break;
		case PROBLEM_WHILE_RETRIEVING:
			this.setStatus("Probelm beim Herunterladen");
			break;
		case VERIFYING_DOWNLOAD:
			this.setStatus("Verifiziere neue Version");
			break;
		case DOWNLOADED_FILE_VALID:
			this.setStatus("Heruntergeladene Datei OK");
			break;
		case SEARCHING_INSTALLATION_SERVICE:
			this.setStatus("Suche Installationsservice...");
			break;
		case RESTARTING:
			this.setStatus("Starte neu...");
			break;
		case FILE_SIZES_DO_NOT_MATCH:
			this.setStatus("Dateigr\ufffd\ufffde falsch", Color.ORANGE);
			break;
		case MD5_DOES_NOT_MATCH:
			this.setStatus("Falscher MD5-Wert", Color.ORANGE);
			break;
		case ERROR:
			this.setStatus("Es trat ein Fehler auf", Color.ORANGE);
			break;
		case UPDATE_SERVICE_NOT_FOUND:
			this.setStatus("Updateservice konnte nicht gefunden werden!");
			break;
		case UPDATE_DISABLED:
			this.setStatus("Deaktiviert, zwei Instanzen laufen!");
			break;
		case UPDATE_COMPLETE:
			this.setStatus("Update erfolgreich abgeschlossen!");
			break;

		// Any status not listed leaves the display unchanged.
		default:
			break;
		}
	}

	/**
	 * On an exception the trace is only printed, so the label stays at "Checking for updates...".
	 */
	protected final void running() {
		try {
			this.setStatus("Checking for updates...");
			this.mAutoUpdater = new AutoUpdater2(this.mAppNames[0], this.mCurrentVersion, this);
			final AutoUpdater2.EAutoUpdaterStatus status = this.mAutoUpdater.checkForNewUpdate();
			this.statusUpdate(status);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	protected void btnUpdate_Click() {
		try {
			// With the names {"A","B","C"}, B and C are each checked with version 0 and run with
			// runUpdate(false). A is then run with runUpdate(true) on the updater from the earlier
			// check. An exception stops the loop, skips the remaining apps and shows an error
			// dialog.
			for (int c = 1; c < this.mAppNames.length; c++) {
				final String appName = this.mAppNames[c];
				final AutoUpdater2 aa = new AutoUpdater2(appName, 0, this);
				aa.checkForNewUpdate();
				aa.runUpdate(false);
			}
			this.mAutoUpdater.runUpdate(true);
		} catch (final Exception e) {
			JcMessage.error("Beim Update trat folgender Fehler auf:", "Update Fehler", e);
		}
	}

	private void setStatus(final String pStatus, final Color pColor) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> this.setStatus(pStatus, pColor));
			return;
		}
		this.labStatus.setText(pStatus);
		// A null colour leaves the square's current colour in place.
		if (pColor != null) labColor.setBackground(pColor);
	}

	private void setStatus(final String pStatus) {
		this.setStatus(pStatus, null);
	}
}
