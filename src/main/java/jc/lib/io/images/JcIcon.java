/*
 * Loads images for icons. createImage finds a path on the class path or as a file, reads it and
 * scales it to a fixed size through scale. createTrayIcon reads a stream into a tray icon that
 * resizes itself.
 */
package jc.lib.io.images;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.RenderingHints;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public class JcIcon {
	/** @param pPath found on the class path, else as a file */
	public static BufferedImage createImage(final String pPath, final int pWidth, final int pHeight) throws IOException {
		URL url = JcIcon.class.getClassLoader().getResource(pPath);
		if (url == null && new File(pPath).exists()) url = new File(pPath).toURI().toURL();
		if (url == null) throw new FileNotFoundException(pPath);
		final BufferedImage image = ImageIO.read(url);
		// ImageIO.read returns null when no reader knows the format, so that case becomes an
		// IOException here.
		if (image == null) throw new IOException("No image: " + pPath);
		return scale(image, pWidth, pHeight);
	}

	/** @param pMenu may be null */
	public static TrayIcon createTrayIcon(final InputStream pInputStream, final String pTitle, final PopupMenu pMenu) throws IOException {
		final BufferedImage image = ImageIO.read(pInputStream);
		if (image == null) throw new IOException("No image: " + pTitle);
		final TrayIcon icon = new TrayIcon(image, pTitle, pMenu);
		// Auto size lets the tray scale the image to its own slot, whatever size the stream held.
		icon.setImageAutoSize(true);
		return icon;
	}

	private static BufferedImage scale(final Image pImage, final int pWidth, final int pHeight) {
		// ARGB keeps transparency. The image is stretched to exactly pWidth by pHeight and its
		// aspect ratio is not kept.
		final BufferedImage ret = new BufferedImage(pWidth, pHeight, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = ret.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(pImage, 0, 0, pWidth, pHeight, null);
		g.dispose();
		return ret;
	}
}
