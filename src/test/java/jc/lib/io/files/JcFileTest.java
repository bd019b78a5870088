/*
 * Exercises JcFile and JcFolder against files in a JUnit temporary folder: path splitting, saving
 * and loading in several forms, copying with progress, moving, byte comparison, creating parent
 * folders and the output of main. openFiles counts this process's open descriptors under
 * /proc/self/fd, so one test can check that compareFiles leaves no file open.
 */
package jc.lib.io.files;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JcFileTest {
	@TempDir
	File mDir;

	private JcFile file(final String pName) {
		return new JcFile(mDir + "/" + pName);
	}

	private static long openFiles() throws IOException {
		try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			return fds.count();
		}
	}

	@Test
	void splitsPathIntoFolderNameAndExtension() {
		final JcFile f = new JcFile("a/b/name.tar.gz");
		assertEquals("a/b/", f.getDirectory().toString());
		// The name ends at the last dot only: name.tar.gz splits into name.tar and gz, and the
		// parts join back into the same path.
		assertEquals("name.tar", f.getFileName());
		assertEquals("gz", f.getFileExtension());
		assertEquals("a/b/name.tar.gz", f.toString());
		assertEquals("a/b/noext", new JcFile("a/b/noext").toString());
		assertEquals("noext", new JcFile("noext").getFileNameWExt());
		// A trailing slash makes getFileObject return a folder; the same path without it is taken
		// as a file.
		assertEquals(IJcFileObject.EfileObjectType.FOLDER, JcFile.getFileObject("a/b/").getType());
		assertEquals(IJcFileObject.EfileObjectType.FILE, JcFile.getFileObject("a/b").getType());
		assertEquals("dst/name.tar.gz", JcFile.create_CopyTo_File(f, new JcFolder("dst")).toString());
	}

	@Test
	void savesAndLoadsBytesTextLinesAndIniLines() throws Exception {
		final JcFile noExt = file("noext");
		noExt.save("# comment\nkey=1\n\nkey=2".getBytes());
		assertTrue(noExt.exists());
		assertEquals("# comment\nkey=1\n\nkey=2", noExt.loadToString());
		assertArrayEquals(new String[] { "# comment", "key=1", "", "key=2" }, noExt.loadToLineArr());
		// The ini loader drops the comment line and the empty line and keeps key=1 and key=2 in
		// order, duplicate key included.
		assertArrayEquals(new String[] { "key=1", "key=2" }, JcFile.loadLinesFromIniFile(noExt.toString()));
		// The 9-character comment, three newlines and two 5-character key lines make 22 bytes.
		assertEquals(22, noExt.loadToByteArr().length);
	}

	@Test
	void copiesWithProgress_movesAndComparesFiles() throws Exception {
		final JcFile src = file("src.bin");
		final byte[] data = new byte[500_000];
		// A non-zero last byte makes a copy that stops short of the end differ from the source.
		data[499_999] = 7;
		src.save(data);
		final float[] last = new float[1];
		final JcFile copy = file("copy.bin");
		src.copyTo(copy, (p, m) -> last[0] = p);
		// The last progress value passed to the callback must be 1, the complete copy.
		assertEquals(1f, last[0]);
		assertEquals(JcFile.NO_DIFFERENCES_FOUND, JcFile.compareFiles(src.asFile(), copy.asFile(), 10));

		final JcFile moved = file("moved.bin");
		assertTrue(copy.moveTo(moved));
		assertFalse(copy.exists());
		data[3] = 1;
		copy.save(data);
		final long open = openFiles();
		// Only index 3 differs between the moved file and the new copy, and compareFiles reports
		// it as 4.
		assertEquals(4, JcFile.compareFiles(moved.asFile(), copy.asFile(), 10));
		assertEquals(open, openFiles()); // both files are closed again
	}

	@Test
	void createsAFileWithItsMissingFolders() throws Exception {
		final File f = new File(mDir, "x/y/z.dat");
		JcFile.createFile(f);
		assertTrue(f.isFile());
		assertTrue(new File(mDir, "x/y").isDirectory());
		final JcFile g = file("p/q/r.txt");
		// mkDirs on a file path must leave its parent folders p/q in place as a directory.
		assertTrue(g.mkDirs());
		assertTrue(Files.isDirectory(new File(mDir, "p/q").toPath()));
	}

	@Test
	void mainPrintsTheRelativeCopyTarget() {
		final PrintStream out = System.out;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so main's printed line can be compared. It is put
		// back before the assertion so a failure still reports normally.
		System.setOut(new PrintStream(buf));
		JcFile.main(new String[0]);
		System.setOut(out);
		assertEquals("RCT: D:\\windows\\kernel.dll", buf.toString().trim());
	}
}
