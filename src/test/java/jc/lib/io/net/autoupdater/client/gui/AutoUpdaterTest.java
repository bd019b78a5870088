/*
 * Runs AutoUpdater2 against an AutoUpdaterServer on port 7181, started once in a daemon thread and
 * serving a repo folder in the working directory. Each repo file has a sibling .info whose first
 * line holds the version. The tests point the client at a port through the system property
 * autoupdater.port, and one test switches it to an unused port and back. Status callbacks collect
 * in mSteps, which JUnit creates anew for each test, so each test sees only its own steps.
 */
package jc.lib.io.net.autoupdater.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jc.TestSwing;
import jc.lib.gui.controls.JcLabel;
import jc.lib.io.files.JcFile;
import jc.lib.io.net.autoupdater.client.AutoUpdater2;
import jc.lib.io.net.autoupdater.client.AutoUpdater2.EAutoUpdaterStatus;
import jc.lib.io.net.autoupdater.server.AutoUpdaterServer;
import jc.lib.math.conversion.JcHasher;

class AutoUpdaterTest {
	private final List<EAutoUpdaterStatus> mSteps = new ArrayList<>();

	@BeforeAll
	static void serveRepo() throws Exception {
		new File("repo").mkdirs();
		JcFile.save("repo/app.jar", "version 3 bytes");
		JcFile.save("repo/app.jar.info", "3\nnotes");
		// Removing an earlier installed app.jar means the content check below can only pass
		// through this run's download.
		new File("app.jar").delete();
		System.setProperty("autoupdater.port", "7181");
		final Thread server = new Thread(new AutoUpdaterServer(7181));
		server.setDaemon(true);
		server.start();
	}

	private AutoUpdater2 updater(final String pName, final int pVersion) {
		return new AutoUpdater2(pName, pVersion, mSteps::add);
	}

	@Test
	void checksVersions_downloadsVerifiesAndInstalls() throws Exception {
		// Version 3 equals the first line of app.jar.info, so the file is up to date. Version 2 is
		// older and gets UPDATE_AVAILABLE.
		assertEquals(EAutoUpdaterStatus.UP_TO_DATE, updater("app.jar", 3).checkForNewUpdate());
		final AutoUpdater2 old = updater("app.jar", 2);
		assertEquals(EAutoUpdaterStatus.UPDATE_AVAILABLE, old.checkForNewUpdate());
		old.runUpdate(false);
		assertEquals("version 3 bytes", JcFile.loadToString("app.jar"));
		// Each of the two checks reports CONTACTING_UPDATE_SERVER. The update of the old client
		// then runs through download, verification and install.
		assertEquals(List.of(EAutoUpdaterStatus.CONTACTING_UPDATE_SERVER, EAutoUpdaterStatus.CONTACTING_UPDATE_SERVER, EAutoUpdaterStatus.UPDATING,
				EAutoUpdaterStatus.VERIFYING_DOWNLOAD, EAutoUpdaterStatus.DOWNLOADED_FILE_VALID, EAutoUpdaterStatus.UPDATE_COMPLETE), mSteps);
		// Checks JcHasher's MD5 of a file holding the three bytes abc, as lower-case hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", JcHasher.getFileHash(write("abc"), JcHasher.EhashMode.MD5, null));
	}

	private static File write(final String pText) throws Exception {
		final File f = new File("hash.txt");
		JcFile.save(f, pText);
		return f;
	}

	@Test
	void refusesDownloadsWhoseSizeOrMd5IsOff() throws Exception {
		JcFile.save("repo/bad.jar", "12345");
		// Version 9 in the .info is newer than client version 1, so an update is offered.
		JcFile.save("repo/bad.jar.info", "9");
		final AutoUpdater2 size = updater("bad.jar", 1);
		assertEquals(EAutoUpdaterStatus.UPDATE_AVAILABLE, size.checkForNewUpdate());
		// Changing the file after the check makes the download differ in size from what the check
		// saw. The second client gets the same size but other bytes, which only the MD5 catches.
		JcFile.save("repo/bad.jar", "123456");
		size.runUpdate(false);
		final AutoUpdater2 md5 = updater("bad.jar", 1);
		md5.checkForNewUpdate();
		JcFile.save("repo/bad.jar", "654321");
		md5.runUpdate(false);
		assertTrue(mSteps.contains(EAutoUpdaterStatus.FILE_SIZES_DO_NOT_MATCH));
		assertEquals(EAutoUpdaterStatus.MD5_DOES_NOT_MATCH, mSteps.get(mSteps.size() - 1));
		// Neither failed download may be left behind as bad.jar.
		assertFalse(new File("bad.jar").exists());
	}

	@Test
	void reportsIllegalUnknownAndUnreachable() {
		// A name that climbs out of the repo with .. is refused, a name with no file gets
		// NO_UPDATE_AVAILABLE, and a port with no server gets NOT_REACHABLE.
		assertEquals(EAutoUpdaterStatus.ILLEGAL_FILE_REQUESTED, updater("../app.jar", 1).checkForNewUpdate());
		assertEquals(EAutoUpdaterStatus.NO_UPDATE_AVAILABLE, updater("missing.jar", 1).checkForNewUpdate());
		System.setProperty("autoupdater.port", "7182");
		assertEquals(EAutoUpdaterStatus.NOT_REACHABLE, updater("app.jar", 1).checkForNewUpdate());
		// The port is reset so that later tests reach the server again.
		System.setProperty("autoupdater.port", "7181");
	}

	@Test
	void servesTheNextClientWhileOneStaysSilent() throws Exception {
		// This socket never sends anything. The check on a second connection must still be
		// answered while it stays open.
		try (Socket silent = new Socket("127.0.0.1", 7181)) {
			assertEquals(EAutoUpdaterStatus.UP_TO_DATE, updater("app.jar", 3).checkForNewUpdate());
		}
	}

	@Test
	void panelShowsUpdateAvailableWithDownloadButton() throws Exception {
		final AutoUpdaterPanelT panel = new AutoUpdaterPanelT(1, "app.jar");
		panel.running();
		// invokeAndWait returns only after earlier queued event-thread work has run, so the
		// label's text is set by then.
		SwingUtilities.invokeAndWait(() -> {/* the panel shows the status on the event thread */});
		assertEquals("Update verf\ufffdgbar.", TestSwing.find(panel, JcLabel.class, l -> true).getText());
		assertNotNull(TestSwing.button(panel, "Herunterladen"));
	}
}
