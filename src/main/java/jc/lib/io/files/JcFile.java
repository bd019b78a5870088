/*
 * Wraps a file path split into a directory, a base name and an extension, with instance helpers
 * that act on a lazily built java.io.File and static helpers that load, save, copy, create and
 * compare files. The constructor parses the path once, and toString rebuilds it from the parts, so
 * getFile, asFile and save all work on that rebuilt string. loadToString, loadToLineArray and
 * loadLinesFromIniFile all go through loadToByteArr(File) and decode its bytes with the platform
 * default charset. Copying uses JcFileTransfer, and moving tries File.renameTo before falling back
 * to copy and delete.
 */
package jc.lib.io.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jc.lib.collection.JcQueue;
import jc.lib.container.buffer.JcBuffer;
import jc.lib.io.JcCloser;
import jc.lib.io.transfer.JcFileTransfer;
import jc.lib.java.JcSpeedometer;
import jc.lib.observer.IJcProgressListener;

/** TEMP DOC.<br><br>
 * - Immutable-<br>
 *
 *
 */
public class JcFile implements IJcFileObject{
	/**
	 * The constructor splits the name from the extension at the last occurrence of this separator.
	 */
	public static final String EXTENSION_SEPARATOR = ".";
	/**
	 * Returned by compareFiles when no compared byte differs; reported positions start at 1, so -1
	 * cannot clash with a real position.
	 */
	public static final long NO_DIFFERENCES_FOUND = -1;
	/**
	 * Thrown by the String constructor when the path ends with the folder separator.
	 */
	public static class IsNotAFileException extends RuntimeException{
		private static final long serialVersionUID = 402155509220077842L;

	}
	/**
	 * mFileName is the name without its extension and is never null; mExtension is null when the
	 * name has no extension.
	 */
	public final String mFileName, mExtension;

	/**
	 * Null when the path has no separator after index 0.
	 */
	public final JcFolder mDir;

	/**
	 * Example with "/" as separator: "docs/a.tar.gz" gives directory "docs", name "a.tar" and
	 * extension "gz"; ".bashrc" keeps its leading dot in the name and has a null extension.
	 */
	public JcFile(String pFullName) {
		if (pFullName.endsWith(JcFolder.PATH_SEPARATOR)) throw new IsNotAFileException();

		String tmp = pFullName;

		// Forward slashes are turned into the platform separator so that mixed input splits the
		// same way.
		if (!JcFolder.PATH_SEPARATOR.equals("/")) {
			tmp = pFullName.replace("/", JcFolder.PATH_SEPARATOR);
		}
		int i = tmp.lastIndexOf(JcFolder.PATH_SEPARATOR);
		final JcFolder dir;
		// A separator at index 0 is not used as a split point, so "/x" keeps the whole string as
		// its name and has a null directory.
		if(i>0){
			dir = new JcFolder(tmp.substring(0, i));
			tmp = tmp.substring(i+1, tmp.length());
		}
		else {
			dir = null;
		}
		mDir = dir;

		i = tmp.lastIndexOf(EXTENSION_SEPARATOR);
		String ext = null;
		// A dot at index 0 counts as part of the name, and a trailing dot gives the empty
		// extension "" (for example "a." gives name "a").
		if(i>0){
			ext = tmp.substring(i+1, tmp.length());

			tmp = tmp.substring(0, i);
		}

		mExtension = ext;
		mFileName = tmp;
	}

	public JcFile(File pFile) {
		this(pFile +"");
	}

	public String getFileName() { return this.mFileName; }
	/**
	 * Rejoins the name and extension, so "a.tar.gz" comes back whole.
	 */
	public String getFileNameWExt() {return mExtension==null ? mFileName : mFileName+ EXTENSION_SEPARATOR +mExtension;}
	/** may return NULL!*/
	public JcFolder getDirectory() {return mDir;}
	/** may return NULL!*/
	public String getFileExtension() {return mExtension; }
	/** Wild combination to build differe*/
	public String getName(boolean pDir, boolean pFileName, boolean pExtension) {
		String ret = "";
		if(pDir) ret += mDir;
		if(pFileName) ret += mFileName;
		if (pExtension && mExtension!=null) ret += EXTENSION_SEPARATOR + mExtension;
		return ret;
	}

	/**
	 * Builds a new File on each call, unlike the cached one returned by getFile.
	 */
	public File asFile() { return new File(toString()); }

	/**
	 * File.length returns 0 for a missing file, so 0 does not prove that the file exists.
	 */
	public long getSize() {
		return getFile().length();
	}

	public boolean delete() {return getFile().delete();	}
	public void deleteOnExit() {getFile().deleteOnExit();}
	public boolean exists() {return getFile().exists();}
	public boolean mkDirs() {
		if(mDir==null) return false; // Objects in the root directory may not be created..
		return mDir.mkDirs(); // Folder bubbles up its mDir filds to make the last Directory  in the list.
	}

	public String loadToString() throws IOException{
		return loadToString(getFile());
	}
	public String[] loadToLineArr() throws IOException{
		return loadToLineArray(getFile());
	}
	public byte[] loadToByteArr() throws IOException{
		return loadToByteArr(getFile());
	}

	/**
	 * Overwrites the file at the rebuilt path, and the stream is closed in finally even when the
	 * write throws.
	 */
	public void save(byte [] pData) throws IOException{
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(this+"");
			fos.write(pData);
		} finally {
			if(fos!=null) fos.close();
		}
	}
	public void copyTo(JcFile pTrg) throws IOException {
		copyTo(pTrg, null);
	}

	/**
	 * Runs the transfer on the calling thread; copyTo(pTrg) passes a null listener.
	 */
	public void copyTo(JcFile pTrg, IJcProgressListener pListener) throws IOException {
		final File src = getFile();
		final File trg = pTrg.getFile();
		final JcFileTransfer ft = new JcFileTransfer(src, trg, pListener);
		ft.run();
	}

	/**
	 * pDir is the target file. Any target is deleted first, then a rename is tried; if the rename
	 * fails, the file is copied and the source deleted, and an IOException during the copy gives
	 * false.
	 */
	public boolean moveTo(JcFile pDir, boolean pDeleteTrg) {
		final File src = getFile();
		final File trg = pDir.getFile();
		if(pDeleteTrg) pDir.delete();
		if (src.renameTo(trg)) return true;
		try {
			copyTo(pDir);
			return delete(); // false while the source is left
		} catch (IOException e) {
			return false;
		}
	}
	public boolean moveTo(JcFile pDir) { return moveTo(pDir, true); }

	/**
	 * Rename only, with no copy fallback; the target is deleted only when it exists.
	 */
	public boolean trySimpleMove(JcFile pTrg, boolean pDeleteTrg) {
		final File src = getFile();
		final File trg = pTrg.getFile();

		if(pDeleteTrg && trg.exists()) pTrg.delete();

		return src.renameTo(trg);
	}

	@Override
	public EfileObjectType getType() {return EfileObjectType.FILE;}

	@Override
	public String toString() {
		final String dir = mDir==null?"":mDir.toString();
		return dir + getFileNameWExt();
	}

	/**
	 * Cached on the first getFile call; the path fields are final, so the cache never goes stale.
	 */
	private File mFile = null;

	private File getFile() {
		if(mFile==null) mFile = new File(""+this);
		return mFile;
	}

	/**
	 * A trailing separator selects a folder object, and any other string becomes a file.
	 */
	public static IJcFileObject getFileObject(String pFile) {
		if(pFile.endsWith(JcFolder.PATH_SEPARATOR)) return new JcFolder(pFile);
		return new JcFile(pFile);
	}

	public static JcFile create_CopyTo_File (JcFile pSrc, JcFolder pDst){
		return new JcFile (pDst.mDirName + pSrc.getFileNameWExt() );
	}

	/**pSrcBaseFolder must be, or contain in path (partially) equal String as is the src fils path...**/
	public static JcFile create_Relative_CopyTo_File (JcFile pSrcFile, JcFolder pDstFolder, JcFolder pSrcBaseFolder){
		final String src = pSrcFile.toString();
		final String base = pSrcBaseFolder.toString();
		final String dst = pDstFolder.toString();

		final String addPath = src.substring(base.length(), src.length());
		return new JcFile(dst + addPath);
	}

	/**
	 * A positive length is read in one go into an array of that size. A length of 0 switches to
	 * chunked reading until end of stream, so streams that report no size still load.
	 */
	public static byte[] loadToByteArr(File pFile) throws IOException {
		final long size = pFile.length();
		try (FileInputStream fis = new FileInputStream(pFile)) {

			if(size>0) {//load at once!
				final byte [] buf = new byte[(int)size];
				fis.readNBytes(buf, 0, buf.length); // a single read may return less
				return buf;
			} else { //load consecutive!
				final int MAX_BUFFER_SIZE = 1024 * 200;
				int nextBufSize = MAX_BUFFER_SIZE;
				JcQueue<JcBuffer> q = new JcQueue<JcBuffer> ();
				int totalSize = 0;
				while (true) {
					final JcBuffer b = new JcBuffer(nextBufSize);
					final int bytes = fis.read(b.mBuffer);
					if (bytes < 0) break;
					else {
						b.setUsedBytes(bytes);
						q.addItem(b);
						totalSize += bytes;
						// The next buffer is twice the last read, capped at 200 KiB; a read of
						// 4096 bytes makes the next buffer 8192 bytes.
						if (bytes > 0) nextBufSize = Math.min(bytes*2, MAX_BUFFER_SIZE); //increase loading speed!
					}
				}
				final byte [] ret = new byte[totalSize];
				int pos = 0;
				for (JcBuffer b : q) {
					final int bytes = b.getUsedBytes();
					// Zero-byte reads are queued but add nothing when the chunks are joined.
					if (bytes < 1) continue;
					System.arraycopy(b.mBuffer, 0, ret, pos, bytes);
					pos += bytes;
				}
				return ret;
			}
		}
	}


	public static byte[] loadToByteArr(String pFileName) throws IOException {
		return loadToByteArr(new File(pFileName));
	}

	public static String[] loadToLineArray (File pFile) throws IOException{
		final String tmp = new String(loadToByteArr(pFile));
		String[] sa;
		// One line break style is chosen for the whole text: when both \r and \n occur, it splits
		// on "\r\n". String.split drops trailing empty strings, so a final newline adds no empty
		// line.
		boolean r=tmp.contains("\r"), n=tmp.contains("\n");
		if(r&&n) sa = tmp.split("\r\n");
		else if(r) sa = tmp.split("\r");
		else if(n) sa = tmp.split("\n");
		else sa = new String[] {tmp};
		return sa;
	}

	public static String[] loadToLineArray (String pFileName) throws IOException{
		return loadToLineArray(new File(pFileName));
	}


	/**
	 * Two passes, first counting and then filling, so the array has exactly the kept lines;
	 * ["#c","x","","y"] gives ["x","y"].
	 */
	public static String[] loadLinesFromIniFile(String pFileName) throws IOException {
		final String[] lines = loadToLineArray(new File (pFileName));
		//counting legal lines...
		int legalLines = 0;
		for (String line : lines) if (line!=null && line.length()!=0 && !line.startsWith("#")) legalLines++;
		int legalIndex = 0;

		final String []ret = new String[legalLines];

		for (String line : lines) {
			if (line!=null && line.length()!=0 && !line.startsWith("#")) {
				ret[legalIndex++] = line;
			}
		}
		return ret;
	}
	public static String[] loadLinesFromIniFile(File pFile)	throws IOException { return loadLinesFromIniFile(pFile.getAbsolutePath()); }

	public static String loadToString(File pFile) throws IOException {
		final byte [] bytes = loadToByteArr(pFile);
		return new String(bytes);
	}

	public static String loadToString(String pFileName) throws IOException {
		return loadToString(new File(pFileName));
	}

	/**
	 * Both streams are closed in finally, including when opening the output fails after the input
	 * was opened.
	 */
	public static void copy (File pFrom, File pTo) throws IOException{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(pFrom);
			fos = new FileOutputStream(pTo);
			copy(fis, fos);
		} finally {
			JcCloser.closeAll(fis, fos);
		}
	}

	/**
	 * Returns without work if either stream is null, and closes neither stream, so the caller
	 * keeps ownership of both.
	 */
	public static void copy (InputStream pIs, OutputStream pOs) throws IOException {
		if(pIs==null || pOs == null) return;
		byte [] buf = new byte [1024 * 200];
		while (true) {
			final int bytesRead = pIs.read(buf);
			if ( bytesRead == -1 ) break;
			pOs.write(buf, 0, bytesRead);
		}
	}
	public static void copy (InputStream pIs, File pDst) throws IOException {
		FileOutputStream fos= null;
		try {
			fos = new FileOutputStream(pDst);
			copy(pIs, fos);
		} finally {
			JcCloser.closeAll(fos);
		}
	}

	/**
	 * Demo that parses a few paths and prints a relative copy target.
	 */
	public static void main(String[] args) {
		final JcFile f = new JcFile("c:\\windows\\kernel.dll");
		final JcFile res;

		new JcFile("kernel");
		new JcFile("kernel.sys");

		final JcFolder d = new JcFolder("D:\\");
		final JcFolder b = new JcFolder("c:\\");

		res = create_Relative_CopyTo_File(f, d, b);
		System.out.println("RCT: " + res);
	}

	public static void save(File pToFile, String pText) throws IOException {
		save(pToFile, pText.getBytes ());
	}

	public static void save(String pToFileName, String pText) throws IOException {
		save(new File(pToFileName), pText.getBytes ());
	}

	/**
	 * Every line, including the last, is followed by "\n".
	 */
	public static void save(File pToFile, String[] pLines) throws IOException {
		final StringBuilder sb = new StringBuilder();

		for(final String s:pLines)
			sb.append(s + "\n");

		save(pToFile, sb.toString());
	}

	public static void save(String pToFileName, String[] pLines) throws IOException {
		save(new File(pToFileName), pLines);
	}

	public static void save(File pToFile, byte [] pBuffer) throws IOException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(pToFile);
			fos.write(pBuffer);
		} finally {
			JcCloser.closeOutStreams(fos);
		}
	}
	public static void save(String pToFileName, byte [] pBuffer) throws IOException {
		save(new File(pToFileName), pBuffer);
	}


	/**
	 * Missing parent folders are created first through createDir, with progress printed to stdout.
	 */
	public static void createFile(File pF) throws IOException{
		final File par = pF.getParentFile();
		if (par!=null && !par.exists()) {
			System.out.println("file sub in " + par);
			createDir(par+"/");
		}
		System.out.println("-> "+pF);
		pF.createNewFile();
	}
	/**
	 * Recurses up to the first existing ancestor and calls mkdir while unwinding, so each parent
	 * exists before its child.
	 */
	private static void createDir(String pDirName) throws IOException{
		final File dir = new File(pDirName);
		final File par = dir.getParentFile();
		if (par!=null && !par.exists()) {
			System.out.println("sub in " + par);
			createDir(par+"");
		}
		System.out.println("-> "+pDirName);
		dir.mkdir();
	}

	/**
	 * Compares both files chunk by chunk and returns the first differing position, counted from 1,
	 * or NO_DIFFERENCES_FOUND. The call returns when the difference count reaches pMaxDiffOut, so
	 * 1 returns at the first difference without printing it, and 3 prints the first two.
	 */
	public static long compareFiles(File pFile1, File pFile2, int pMaxDiffOut) throws IOException {
		try (final FileInputStream fis1 = new FileInputStream(pFile1);
				final FileInputStream fis2 = new FileInputStream(pFile2)) { // closed on every return

			final long size1 = pFile1.length();
			final long size2 = pFile2.length();

			final int BUFFERSIZE = 1024 * 200;
			final byte [] buf1 = new byte [BUFFERSIZE];
			final byte [] buf2 = new byte [BUFFERSIZE];
			int read1, read2;
			long done = 0;
			final long min = Math.min(size1, size2);
			final JcSpeedometer speed = new JcSpeedometer();
			// The speedometer gets the shorter length as its total, since bytes past it are never
			// compared.
			speed.setMaxData(min);
			speed.start();
			int maxDiffOutCounter =0;
			long firstDiffPos = NO_DIFFERENCES_FOUND;
			while (true) {
				read1 = fis1.read(buf1, 0, BUFFERSIZE);
				// Reaching the end of file 1 first ends the comparison with a message.
				if (read1 == -1) {
					System.out.println("File 1 ends here, while file 2 continues: "+ pFile1);
					return firstDiffPos;
				}
				read2 = fis2.read(buf2, 0, BUFFERSIZE);
				if (read2 == -1) {
					break;
				}
				int max = Math.min(read1, read2);
				for (int c=0; c<max; c++) {
					if (buf1[c] != buf2[c]) {
						// For example, done=204800 and c=0 give position 204801.
						final long pos = done + c + 1; //public Position start from 1 though (in program from 0)!
						if(firstDiffPos==NO_DIFFERENCES_FOUND) firstDiffPos=pos;
						maxDiffOutCounter++;
						if (maxDiffOutCounter >= pMaxDiffOut) return firstDiffPos;
						System.out.println("Difference at position " + pos +":");
						System.out.println (buf1[c] + "/<" + (char)(buf1[c]) + "> in file " + pFile1);
						System.out.println (buf2[c] + "/<" + (char)(buf2[c]) + "> in file " + pFile2);
					}
				}
				done+=max;
			}
			System.out.println("File 2 ends here, while file 1 continues: "+ pFile2);
			return firstDiffPos;
		}
	}
}
