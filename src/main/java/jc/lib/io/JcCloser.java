package jc.lib.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public class JcCloser {
	/** closes each one that is not null; a failing close is printed, not thrown */
	public static void closeAll(final Closeable... pCloseables) {
		for (final Closeable c : pCloseables) {
			// One failing close does not stop the others.
			if (c == null) continue;
			try {
				c.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** flushes and closes each stream that is not null; every one is closed, then the first failure is thrown */
	public static void closeOutStreams(final OutputStream... pStreams) throws IOException {
		IOException first = null;
		for (final OutputStream os : pStreams) {
			if (os == null) continue;
			// try (os) closes the stream even when flush fails; a failing close is then added as
			// suppressed to the flush's exception.
			try (os) {
				os.flush();
			} catch (final IOException e) {
				// Later failures are dropped.
				if (first == null) first = e;
			}
		}
		if (first != null) throw first;
	}
}
