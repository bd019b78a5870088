package jc.lib.io.net.autoupdater.server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import jc.lib.io.files.JcFile;

/**
 * Serves the applications in repo/: file repo/&lt;name&gt;, its version in line 1 of repo/&lt;name&gt;.info.
 * A request is a command and an application name; the answer is the {@link Application},
 * for {@link #FILE} the file's bytes, or the exception that says why not.
 */
public class AutoUpdaterServer implements Runnable {
	public static final int		DEFAULT_PORT	= 7171;
	public static final String	INFO			= "INFO";
	public static final String	FILE			= "FILE";
	/** a client that sends no request in this time is dropped, so that the next one is served */
	private static final int	TIMEOUT_MS		= 5000;

	private final ServerSocket	mServerSocket;

	public AutoUpdaterServer(final int pPort) throws IOException {
		mServerSocket = new ServerSocket(pPort);
	}

	public static void main(final String[] args) throws IOException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		System.out.println("AutoUpdaterServer serving repo/ on port " + port);
		new AutoUpdaterServer(port).run();
	}

	@Override
	public void run() {
		while (true) {
			// One client at a time; the socket is closed after each answer, and a failure ends
			// only that client.
			try (Socket s = mServerSocket.accept()) {
				s.setSoTimeout(TIMEOUT_MS);
				answer(s);
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void answer(final Socket pSocket) throws IOException {
		final ObjectOutputStream out = new ObjectOutputStream(pSocket.getOutputStream());
		// The header goes out before the client's header is awaited, so neither side blocks the
		// other.
		out.flush();
		final ObjectInputStream in = new ObjectInputStream(pSocket.getInputStream());
		final String command = in.readUTF();
		final String appName = in.readUTF();
		Object reply;
		try {
			// Built for both commands, so a name it refuses is refused for FILE too.
			final Application app = new Application(appName);
			reply = FILE.equals(command) ? JcFile.loadToByteArr("repo/" + appName) : app;
		} catch (final IllegalArgumentException | IOException e) {
			// The exception itself is sent; the client maps its type to a status.
			reply = e;
		}
		System.out.println(command + " " + appName + " -> " + (reply instanceof byte[] ? ((byte[]) reply).length + " bytes" : reply));
		out.writeObject(reply);
		out.flush();
	}
}
