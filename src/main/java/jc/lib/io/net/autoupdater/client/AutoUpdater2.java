package jc.lib.io.net.autoupdater.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import jc.lib.io.files.JcFile;
import jc.lib.io.net.autoupdater.server.Application;
import jc.lib.io.net.autoupdater.server.AutoUpdaterServer;
import jc.lib.math.conversion.JcHasher;

/**
 * Asks the update server for a newer version of an application and installs it in the working folder.
 * The server is set by the system properties autoupdater.host (default localhost) and autoupdater.port.
 */
public class AutoUpdater2 {
	public enum EAutoUpdaterStatus {
		CONTACTING_UPDATE_SERVER, SEARCHING_APPLICATION, NOT_REACHABLE, ILLEGAL_FILE_REQUESTED, NO_UPDATE_AVAILABLE,
		UP_TO_DATE, UPDATE_AVAILABLE, AWAITING_USER_DECISION, USER_DECLINED_UPDATE, UPDATING, RETRIEVING_DOWNLOAD_PORT,
		PROBLEM_WHILE_RETRIEVING, VERIFYING_DOWNLOAD, FILE_SIZES_DO_NOT_MATCH, MD5_DOES_NOT_MATCH, DOWNLOADED_FILE_VALID,
		SEARCHING_INSTALLATION_SERVICE, UPDATE_SERVICE_NOT_FOUND, UPDATE_COMPLETE, RESTARTING, UPDATE_DISABLED, ERROR,
	}

	public interface IAutoUpdaterListener {
		void statusUpdate(EAutoUpdaterStatus pStatus);
	}

	private static final int		TIMEOUT_MS	= 5000;
	/** what the server answers: an Application, the file's bytes, or an exception of java.lang or java.io */
	private static final ObjectInputFilter	REPLY_FILTER	= ObjectInputFilter.Config
			.createFilter(Application.class.getName() + ";java.lang.*;java.io.*;java.util.Collections$EmptyList;!*");

	private final String				mAppName;
	private final int					mCurrentVersion;
	private final IAutoUpdaterListener	mListener;
	private final InetSocketAddress		mServer;
	private Application					mApplication;

	public AutoUpdater2(final String pAppName, final int pCurrentVersion, final IAutoUpdaterListener pListener) {
		mAppName = pAppName;
		mCurrentVersion = pCurrentVersion;
		mListener = pListener;
		// Read once, when the updater is built; later property changes have no effect on it.
		mServer = new InetSocketAddress(System.getProperty("autoupdater.host", "localhost"), Integer.getInteger("autoupdater.port", AutoUpdaterServer.DEFAULT_PORT));
	}

	/** reports its steps to the listener and returns the result */
	public EAutoUpdaterStatus checkForNewUpdate() {
		mListener.statusUpdate(EAutoUpdaterStatus.CONTACTING_UPDATE_SERVER);
		final Object reply;
		try {
			// Any connect, read or class failure counts as not reachable.
			reply = request(AutoUpdaterServer.INFO);
		} catch (final IOException e) {
			return EAutoUpdaterStatus.NOT_REACHABLE;
		}
		// The server sends its exception as the reply; each exception type maps to a status here.
		if (reply instanceof FileNotFoundException) return EAutoUpdaterStatus.NO_UPDATE_AVAILABLE;
		if (reply instanceof IllegalArgumentException) return EAutoUpdaterStatus.ILLEGAL_FILE_REQUESTED;
		if (!(reply instanceof Application)) return EAutoUpdaterStatus.ERROR;
		// Kept for runUpdate(), which needs the size and MD5 it holds.
		mApplication = (Application) reply;
		return mApplication.mVersion.intValue() > mCurrentVersion ? EAutoUpdaterStatus.UPDATE_AVAILABLE : EAutoUpdaterStatus.UP_TO_DATE;
	}

	/**
	 * Downloads the application found by {@link #checkForNewUpdate()}, checks its size and MD5 and installs it under its name.
	 * @param pRestart starts the new version (a jar) and ends this one
	 */
	public void runUpdate(final boolean pRestart) throws IOException {
		// checkForNewUpdate() must have found an Application first.
		if (mApplication == null) throw new IllegalStateException("No update found for " + mAppName);
		mListener.statusUpdate(EAutoUpdaterStatus.UPDATING);
		final Object reply = request(AutoUpdaterServer.FILE);
		if (!(reply instanceof byte[])) {
			mListener.statusUpdate(EAutoUpdaterStatus.PROBLEM_WHILE_RETRIEVING);
			return;
		}
		final byte[] data = (byte[]) reply;
		mListener.statusUpdate(EAutoUpdaterStatus.VERIFYING_DOWNLOAD);
		// The size is checked before anything is written to disk.
		if (data.length != mApplication.mFileSize.longValue()) {
			mListener.statusUpdate(EAutoUpdaterStatus.FILE_SIZES_DO_NOT_MATCH);
			return;
		}
		final JcFile download = new JcFile(mAppName + ".download");
		// The hash is taken of the saved file, so a mismatching download is deleted before the
		// return.
		download.save(data);
		if (!JcHasher.getFileHash(download.asFile(), JcHasher.EhashMode.MD5, null).equals(mApplication.mMd5Hash)) {
			download.delete();
			mListener.statusUpdate(EAutoUpdaterStatus.MD5_DOES_NOT_MATCH);
			return;
		}
		mListener.statusUpdate(EAutoUpdaterStatus.DOWNLOADED_FILE_VALID);
		// Until here only the download file was written; the installed file is untouched.
		if (!download.moveTo(new JcFile(mAppName))) throw new IOException("Could not install " + mAppName);
		mListener.statusUpdate(EAutoUpdaterStatus.UPDATE_COMPLETE);
		if (!pRestart) return;
		mListener.statusUpdate(EAutoUpdaterStatus.RESTARTING);
		// The JVM running this one starts the new jar, and inheritIO keeps its output on the same
		// console.
		final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		new ProcessBuilder(java, "-jar", mAppName).inheritIO().start();
		// Ends this JVM right after the start; the new process keeps running.
		System.exit(0);
	}

	/** @return the server's answer: an Application, the file's bytes or an exception */
	private Object request(final String pCommand) throws IOException {
		try (Socket s = new Socket()) {
			s.connect(mServer, TIMEOUT_MS);
			// Connecting may take up to 5000 ms and each blocking read up to 30000 ms.
			s.setSoTimeout(TIMEOUT_MS * 6);
			final ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			// Matches the server's order: the command, then the application name, both as UTF.
			out.writeUTF(pCommand);
			out.writeUTF(mAppName);
			out.flush();
			// Built only after the request is flushed, because its constructor waits for the
			// server's stream header.
			final ObjectInputStream in = new ObjectInputStream(s.getInputStream());
			in.setObjectInputFilter(REPLY_FILTER); // no other classes are made from the reply
			return in.readObject();
		} catch (final ClassNotFoundException e) {
			throw new IOException(e);
		}
	}
}
