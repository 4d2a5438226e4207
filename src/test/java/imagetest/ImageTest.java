/*
 * Tests image loading, image filters, colour models, off-screen images and graphics state through
 * the AWT toolkit. Pixels are checked by pulling a production through the Grab consumer or by
 * reading the image peer's pixel arrays. A 3x2 PNG of PIXELS is built in memory by png and chunk,
 * so every loading path can be compared with known ARGB values. Native graphics state is read from
 * HostObject records looked up by handle; gc finds a Graphics' handle by reflection. Handle
 * numbers are also compared to see whether temporary images were made and freed.
 */
package imagetest;

import static org.junit.Assert.*;

import com.ibm.oti.awt.image.BufferedImageHandler;
import com.ibm.oti.awt.image.IImageImpl;
import com.ibm.ugl.eswt.HostObject;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.CropImageFilter;
import java.awt.image.DirectColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;
import java.awt.image.VolatileImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

/**
 * Image loading, filters, off-screen images and graphics state, through the toolkit and the
 * native stand-in (which keeps image pixels and GC state but draws nothing).
 */
public class ImageTest {
	/**
	 * Row-major ARGB for a 3x2 image: opaque red, green and blue, then white at alpha 0x80, opaque
	 * black and a fully clear pixel.
	 */
	static final int[] PIXELS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0x80FFFFFF, 0xFF000000, 0x00000000};

	/** A 3x2 RGBA PNG of PIXELS, written by hand. */
	static byte[] png() throws Exception {
		// Raw scanlines are deflated into raw: each row is a filter byte 0 (none) followed by four
		// bytes per pixel.
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int i = 0; i < PIXELS.length; i++) {
			// True at i = 0 and i = 3, the first pixel of each 3-pixel row.
			if (i % 3 == 0) {
				z.write(0);
			}
			int p = PIXELS[i];
			// Reorders the ARGB int into PNG's R, G, B, A bytes; 0x80FFFFFF gives FF FF FF 80.
			z.write(new byte[] {(byte) (p >> 16), (byte) (p >> 8), (byte) p, (byte) (p >>> 24)});
		}
		// Closing finishes the deflate stream, so raw then holds complete zlib data for IDAT.
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		// The fixed eight-byte PNG signature.
		d.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		// Width 3 and height 2 as big-endian ints, bit depth 8, colour type 6 (RGBA), then
		// compression, filter and interlace 0.
		chunk(d, "IHDR", new byte[] {0, 0, 0, 3, 0, 0, 0, 2, 8, 6, 0, 0, 0});
		chunk(d, "IDAT", raw.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	/**
	 * Writes one PNG chunk: data length, type, data, then a CRC32 taken over the type and data but
	 * not the length.
	 */
	static void chunk(DataOutputStream d, String type, byte[] data) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		// getValue holds the CRC in a long's low 32 bits; the int cast keeps exactly those bits
		// for writeInt.
		d.writeInt((int) crc.getValue());
	}

	/** Collects the pixels of one production as ARGB and counts completions. */
	static class Grab implements ImageConsumer {
		/**
		 * argb is allocated in setDimensions, so setPixels before it would fail; completions
		 * counts imageComplete calls and status keeps the last one.
		 */
		int w, h, completions, status;
		int[] argb;
		Hashtable props;
		public void setDimensions(int width, int height) { w = width; h = height; argb = new int[w * h]; }
		public void setProperties(Hashtable p) { props = p; }
		public void setColorModel(ColorModel cm) {}
		public void setHints(int hints) {}
		/**
		 * Byte pixels are colour model indexes, masked with 0xFF so values above 127 are not
		 * negative; each lands at (y+j)*w+x+i in row-major argb.
		 */
		public void setPixels(int x, int y, int pw, int ph, ColorModel cm, byte[] p, int off, int scan) {
			for (int j = 0; j < ph; j++)
				for (int i = 0; i < pw; i++)
					argb[(y + j) * w + x + i] = cm.getRGB(p[off + j * scan + i] & 0xFF);
		}
		public void setPixels(int x, int y, int pw, int ph, ColorModel cm, int[] p, int off, int scan) {
			for (int j = 0; j < ph; j++)
				for (int i = 0; i < pw; i++)
					argb[(y + j) * w + x + i] = cm.getRGB(p[off + j * scan + i]);
		}
		public void imageComplete(int s) { status = s; completions++; }
	}

	/**
	 * Production must run inside startProduction: exactly one imageComplete has arrived by the
	 * time it returns.
	 */
	static Grab grab(ImageProducer producer) {
		Grab g = new Grab();
		producer.startProduction(g);
		assertEquals(1, g.completions);
		return g;
	}

	/** Records the flags an observer was told. */
	static class Flags implements ImageObserver {
		int flags;
		/**
		 * ORs together every flag reported; returning true asks for further updates.
		 */
		public boolean imageUpdate(Image img, int f, int x, int y, int w, int h) { flags |= f; return true; }
	}

	static GraphicsConfiguration config() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
	}

	/**
	 * Reads the peer handle through the non-public getPeer of java.awt.GraphicsImpl and looks up
	 * its HostObject, null when no record exists for that handle.
	 */
	static HostObject gc(Graphics g) throws Exception {
		Method m = Class.forName("java.awt.GraphicsImpl").getDeclaredMethod("getPeer");
		m.setAccessible(true);
		return HostObject.get(((Integer) m.invoke(g)).intValue());
	}

	@Test
	public void loadsFromFileUrlAndBytesAndTracksLoading() throws Exception {
		byte[] png = png();
		File file = File.createTempFile("img", ".png");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(png);
		out.close();
		Toolkit tk = Toolkit.getDefaultToolkit();
		Image fromFile = tk.getImage(file.getPath());
		// A second getImage with the same path must return the same cached Image.
		assertSame(fromFile, tk.getImage(file.getPath()));
		// The PNG sits at offset 2 with two spare bytes on each side, so createImage(padded, 2,
		// length) checks that offset and length are used.
		byte[] padded = new byte[png.length + 4];
		System.arraycopy(png, 0, padded, 2, png.length);
		Image[] images = {fromFile, tk.createImage(file.toURI().toURL()), tk.createImage(padded, 2, png.length)};
		for (int i = 0; i < images.length; i++) {
			assertEquals(3, images[i].getWidth(null));
			assertEquals(2, images[i].getHeight(null));
			Grab g = grab(images[i].getSource());
			assertArrayEquals(PIXELS, g.argb);
			assertEquals(ImageConsumer.STATICIMAGEDONE, g.status);
		}

		Image fresh = tk.createImage(png, 0, png.length);
		Image bad = tk.createImage(new File(file.getPath() + ".missing").getPath());
		Flags freshFlags = new Flags(), badFlags = new Flags();
		// Before preparation no flags are set; prepareImage loads it fully, so the next check
		// gives ALLBITS and a second prepare returns true.
		assertEquals(0, tk.checkImage(fresh, -1, -1, null));
		tk.prepareImage(fresh, -1, -1, freshFlags);
		assertEquals(ImageObserver.ALLBITS, tk.checkImage(fresh, -1, -1, null));
		assertTrue(tk.prepareImage(fresh, -1, -1, null));
		assertEquals(ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.ALLBITS | ImageObserver.PROPERTIES, freshFlags.flags);
		// A missing file: prepare returns false, both the observer and checkImage see ERROR and
		// ABORT, and the width is -1.
		assertFalse(tk.prepareImage(bad, -1, -1, badFlags));
		assertEquals(ImageObserver.ERROR | ImageObserver.ABORT, badFlags.flags);
		assertEquals(ImageObserver.ERROR | ImageObserver.ABORT, tk.checkImage(bad, -1, -1, null));
		assertEquals(-1, bad.getWidth(null));

		// ID 0 can load and ID 1 cannot; nothing has started yet, so checkAll is false and
		// statusAll(false) is 0, while waitForAll returns true even with ID 1 in error.
		MediaTracker tracker = new MediaTracker(new Canvas());
		Image later = tk.createImage(png, 0, png.length);
		tracker.addImage(later, 0);
		tracker.addImage(tk.createImage(file.getPath() + ".missing"), 1);
		assertFalse(tracker.checkAll());
		assertEquals(0, tracker.statusAll(false));
		assertTrue(tracker.waitForAll(5000));
		assertEquals(MediaTracker.COMPLETE, tracker.statusID(0, false));
		assertTrue(tracker.isErrorID(1));
		assertFalse(tracker.isErrorID(0));
		assertEquals(1, tracker.getErrorsAny().length);
		// Flushing resets ID 0's status to 0; statusID with load true starts loading again and
		// reports COMPLETE.
		later.flush();
		assertEquals(0, tracker.statusID(0, false));
		assertEquals(MediaTracker.COMPLETE, tracker.statusID(0, true));
	}

	@Test
	public void filtersCropAndRecolour() throws Exception {
		Toolkit tk = Toolkit.getDefaultToolkit();
		byte[] png = png();
		ImageProducer source = tk.createImage(png, 0, png.length).getSource();
		// The crop keeps columns 1 and 2 of both rows, PIXELS indexes 1, 2, 4 and 5, and adds a
		// croprect property.
		Grab crop = grab(new FilteredImageSource(source, new CropImageFilter(1, 0, 2, 2)));
		assertEquals(2, crop.w);
		assertArrayEquals(new int[] {0xFF00FF00, 0xFF0000FF, 0xFF000000, 0x00000000}, crop.argb);
		assertEquals(new Rectangle(1, 0, 2, 2), crop.props.get("croprect"));

		RGBImageFilter swap = new RGBImageFilter() {
			public int filterRGB(int x, int y, int rgb) {
				// Swaps red and blue: alpha and green stay, bits 16-23 move to 0-7 and bits 0-7 to
				// 16-23, so 0xFFFF0000 becomes 0xFF0000FF.
				return rgb & 0xFF00FF00 | (rgb >> 16) & 0xFF | (rgb & 0xFF) << 16;
			}
		};
		Image recoloured = tk.createImage(new FilteredImageSource(source, swap));
		assertEquals(3, recoloured.getWidth(null));
		// Read from the image peer: red pixel 0 becomes blue, blue pixel 2 becomes red, and the
		// translucent white is unchanged.
		int[] pixels = BufferedImageHandler.createIImageImpl(recoloured).getImagePeer().getPixelsHighColor();
		assertEquals(0xFF0000FF, pixels[0]);
		assertEquals(0xFFFF0000, pixels[2]);
		assertEquals(0x80FFFFFF, pixels[3]);
		// A memory source is produced once, and the consumer that leaves on completion sees no error.
		PixelGrabber grabber = new PixelGrabber(new FilteredImageSource(new MemoryImageSource(3, 2, PIXELS, 0, 3), swap), 0, 0, 3, 2, new int[6], 0, 3);
		// grabPixels returns true once the grab has finished, and the status must not carry ERROR.
		assertTrue(grabber.grabPixels());
		assertEquals(0, grabber.getStatus() & ImageObserver.ERROR);
	}

	@Test
	public void colourModelsConvertAsDocumented() {
		// RGB565: a 5-bit red of 0x1F scales to 255, so 0xF800 has red 255 and green 0; 0x001F is
		// full blue, opaque because there is no alpha mask.
		DirectColorModel rgb565 = new DirectColorModel(16, 0xF800, 0x07E0, 0x001F);
		assertEquals(255, rgb565.getRed(0xF800));
		assertEquals(0, rgb565.getGreen(0xF800));
		assertEquals(0xFF0000FF, rgb565.getRGB(0x001F));
		assertEquals(0xFF000000, rgb565.getRGB(0));
		assertEquals(0x12345678, ColorModel.getRGBdefault().getRGB(0x12345678));

		byte[] r = {(byte) 255, 0, 0}, g = {0, (byte) 255, 0}, b = {0, 0, (byte) 255};
		// A three-entry palette of red, green and blue with index 1 transparent, so index 1 has
		// alpha 0.
		IndexColorModel palette = new IndexColorModel(2, 3, r, g, b, 1);
		assertEquals(0xFFFF0000, palette.getRGB(0));
		assertEquals(0, palette.getAlpha(1));
		assertEquals(1, palette.getTransparentPixel());
		// Packed RGBA entries, 4 bytes each, all with alpha 0xFF; only the transparent index 2 is
		// clear, which makes the model BITMASK.
		IndexColorModel keyed = new IndexColorModel(2, 3, new byte[] {1, 2, 3, -1, 4, 5, 6, -1, 7, 8, 9, -1}, 0, true, 2);
		assertEquals(0, keyed.getAlpha(2));
		assertEquals(Transparency.BITMASK, keyed.getTransparency());
		// Palette pixels through the toolkit: the transparent index becomes clear ARGB, and the
		// image stays complete (MemoryImageSource reports an error to consumers that don't leave).
		IImageImpl img = BufferedImageHandler.createIImageImpl(Toolkit.getDefaultToolkit().createImage(
				new MemoryImageSource(3, 1, palette, new byte[] {2, 1, 0}, 0, 3)));
		// Indexes 2, 1, 0 select blue, clear green and red.
		int[] argb = img.getImagePeer().getPixelsHighColor();
		assertEquals(IImageImpl.FINISHED, img.getStatus());
		assertEquals(0xFF0000FF, argb[0]);
		assertEquals(0, argb[1] >>> 24);
		assertEquals(0xFFFF0000, argb[2]);
	}

	@Test
	public void offScreenImagesHoldPixels() throws Exception {
		Frame frame = new Frame();
		frame.setBackground(Color.red);
		frame.addNotify();
		try {
			// A new off-screen image is filled with the frame's red background; argb[11] is the
			// last pixel of the 4x3 image.
			Image off = frame.createImage(4, 3);
			assertEquals(4, off.getWidth(null));
			assertNotNull(off.getGraphics());
			assertEquals(0xFFFF0000, grab(off.getSource()).argb[11]);
		} finally {
			frame.dispose();
		}

		BufferedImage image = config().createCompatibleImage(4, 3);
		Graphics g = image.createGraphics();
		// GC record handle taken before setRGB, to check below that the record is gone.
		int before = gc(g).handle;
		// with no colour set the graphics draws in black
		g.draw3DRect(0, 0, 3, 2, true);
		g.fill3DRect(0, 0, 3, 2, false);
		g.setXORMode(Color.white);
		g.setPaintMode();
		// a Graphics that keeps the base hitClip: with no clip every area is visible
		assertTrue(new javax.swing.DebugGraphics(g).hitClip(0, 0, 1, 1));
		// Pixel (1,2) of a 4-wide image is index 2*4+1 = 9 in the grabbed ARGB.
		image.setRGB(1, 2, 0xFF123456);
		assertEquals(0xFF123456, image.getRGB(1, 2));
		// the graphics taken before no longer draws into the freed image, but into the new one
		assertNull(HostObject.get(before));
		assertNotNull(gc(g));
		assertEquals(0xFF123456, grab(image.getSource()).argb[2 * 4 + 1]);
		// The subimage starts at (1,1), so its (0,1) is the parent's (1,2).
		BufferedImage sub = image.getSubimage(1, 1, 2, 2);
		assertEquals(2, sub.getWidth());
		assertEquals(0xFF123456, sub.getRGB(0, 1));
		sub.setRGB(0, 0, 0xFF00F00D);
		// Flushing must keep pixels written with setRGB, on both the subimage and its parent.
		sub.flush();
		assertEquals(0xFF00F00D, sub.getRGB(0, 0));
		image.flush();
		assertEquals(0xFF123456, image.getRGB(1, 2));

		// Validating against the same configuration gives IMAGE_OK; after flush the contents are
		// lost, and validate(null) restores them and clears contentsLost.
		VolatileImage vi = config().createCompatibleVolatileImage(5, 4);
		assertEquals(VolatileImage.IMAGE_OK, vi.validate(config()));
		BufferedImage snapshot = vi.getSnapshot();
		assertEquals(5, snapshot.getWidth());
		assertEquals(4, snapshot.getHeight());
		vi.flush();
		assertTrue(vi.contentsLost());
		assertEquals(VolatileImage.IMAGE_RESTORED, vi.validate(null));
		assertFalse(vi.contentsLost());
	}

	@Test
	public void graphicsStateReachesTheNativeLayer() throws Exception {
		Graphics2D g = config().createCompatibleImage(20, 20).createGraphics();
		g.setColor(Color.blue);
		HostObject gc = gc(g);
		assertEquals(0x0000FF, HostObject.get(gc.foreground).rgb);
		// In XOR mode the stored foreground is 0xFFFF00, which is blue 0x0000FF XOR white
		// 0xFFFFFF.
		g.setXORMode(Color.white);
		assertTrue(gc.xor);
		assertEquals(0xFFFF00, HostObject.get(gc.foreground).rgb);
		g.setPaintMode();
		assertFalse(gc.xor);
		g.setFont(new Font("Dialog", Font.BOLD, 14));
		assertEquals(14, HostObject.get(gc.font).size);

		assertTrue(g.hitClip(0, 0, 1, 1));
		g.translate(2, 3);
		// After translate(2,3) the clip (1,1,5,5) is stored in device space as 3,4,5,5, while
		// getClipBounds stays in user space.
		g.setClip(1, 1, 5, 5);
		assertArrayEquals(new int[] {3, 4, 5, 5}, gc.clip);
		// Intersecting (1,1,5,5) with (0,0,2,2) leaves (1,1,1,1).
		g.clipRect(0, 0, 2, 2);
		assertEquals(new Rectangle(1, 1, 1, 1), g.getClipBounds());
		try {
			// A triangular clip is refused with IllegalArgumentException.
			g.setClip(new Polygon(new int[] {0, 4, 0}, new int[] {0, 0, 4}, 3));
			fail("only rectangular clips");
		} catch (IllegalArgumentException e) {
		}

		// Width, cap and join of the stroke are each copied into gc fields.
		g.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
		assertEquals(3, gc.lineWidth);
		assertEquals(64, gc.cap);
		assertEquals(256, gc.join);

		// With the Src composite, a colour with alpha 128 stores only its RGB: 200, 100 and 50 are
		// 0x643219.
		g.setComposite(AlphaComposite.Src);
		g.setColor(new Color(200, 100, 50, 128));
		assertEquals(0x643219, HostObject.get(gc.foreground).rgb);
		// Translucent SRC_OVER at 0.5; the draws below go through it, including degenerate ones
		// such as a zero-width oval and an empty string.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g.drawPolygon(new Polygon(new int[] {0, 6, 0}, new int[] {0, 0, 6}, 3));
		g.drawLine(0, 2, 8, 2);
		g.drawPolyline(new int[] {1, 10}, new int[] {3, 3}, 2);
		g.drawOval(4, 1, 0, 5);
		g.drawString("", 1, 1);
		g.fillRect(1, 1, 4, 4);
		// the filtered image a translucent drawImage makes is freed once drawn
		Image source = config().createCompatibleImage(3, 2);
		g.drawImage(source, 0, 0, null);
		int from = BufferedImageHandler.createIImageImpl(source).getImagePeer().fPeerHandle;
		int to = BufferedImageHandler.createIImageImpl(config().createCompatibleImage(1, 1)).getImagePeer().fPeerHandle;
		// Handles are assumed to grow; no handle between source's and a fresh image's may still be
		// an image record, so the temporary one was freed.
		for (int h = from + 1; h < to; h++) {
			assertTrue(HostObject.get(h) == null || HostObject.get(h).kind != HostObject.IMAGE);
		}
		try {
			g.setComposite(null);
			fail("only AlphaComposite");
		} catch (IllegalArgumentException e) {
		}

		g.setColor(Color.blue);
		// create copies the GC state into a separate record with the same clip and line width.
		Graphics copy = g.create();
		HostObject copyGc = gc(copy);
		assertNotSame(gc, copyGc);
		assertArrayEquals(gc.clip, copyGc.clip);
		assertEquals(3, copyGc.lineWidth);
		// the copy keeps the translucent composite: its fill goes through an off-screen image
		from = BufferedImageHandler.createIImageImpl(config().createCompatibleImage(1, 1)).getImagePeer().fPeerHandle;
		copy.fillRect(0, 0, 2, 2);
		to = BufferedImageHandler.createIImageImpl(config().createCompatibleImage(1, 1)).getImagePeer().fPeerHandle;
		// A gap of more than one handle shows that the copy's translucent fill made a temporary
		// image.
		assertTrue(to > from + 1);
		int handle = copyGc.handle;
		// Disposing the copy frees only its own record; the original stays until g.dispose, and
		// gc(copy) then gives null.
		copy.dispose();
		assertNull(HostObject.get(handle));
		assertNotNull(HostObject.get(gc.handle));
		assertNull(gc(copy));
		g.dispose();
		assertNull(HostObject.get(gc.handle));
	}
}
