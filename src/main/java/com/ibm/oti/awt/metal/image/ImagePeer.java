package com.ibm.oti.awt.metal.image;

import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.ImageLineHelper;
import ar.com.hjg.pngj.ImageLineInt;
import ar.com.hjg.pngj.PngReaderInt;
import ar.com.hjg.pngj.chunks.PngChunkTRNS;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.metal.Handle;
import com.ibm.oti.awt.metal.NativeObject;
import com.ibm.oti.awt.metal.graphics.Device;
import com.ibm.ugl.eswt.OS;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * A native image holding row-major 0xAARRGGBB pixels. Every source (ARGB, palette, encoded file
 * data, another peer) is converted to ARGB in Java; encoded data is decoded as PNG, and input that
 * cannot be decoded gives no peer (null).
 */
public class ImagePeer extends NativeObject {
	/**
	 * Fixed at creation. flip uses fWidth as the row stride of the pixels getPixelsHighColor
	 * returns.
	 */
	int fWidth;
	int fHeight;
	/**
	 * The handles of the graphics drawing into this image. dispose frees them and sets them to 0,
	 * so those graphics make new ones on the image's next peer.
	 */
	Vector fGraphicsHandles = new Vector();

	ImagePeer(int handle, int width, int height) {
		super(handle);
		fWidth = width;
		fHeight = height;
	}

	/**
	 * depth is the source's pixel size; the pixels are stored as ARGB whatever it is.
	 */
	public static ImagePeer createMutableCopy(Device d, int w, int h, int[] argb, int depth) {
		// argb must hold w * h pixels, row by row. They reach the native layer at 32 bits a pixel
		// whatever depth says.
		return new ImagePeer(com.ibm.ugl.p3ml.OS.Image_NewFromIntData(d.fPeerHandle, w, h, argb, 32, -1, -1, null), w, h);
	}

	/**
	 * packed holds palette indices of depth bits (1, 2, 4 or 8), most significant bits first, each
	 * row padded to a whole byte; null means no pixels arrived, which leaves the image transparent.
	 * The transparent index (-1 for none) gets alpha 0, every other index is opaque.
	 */
	public static ImagePeer createMutableCopy(Device d, int w, int h, byte[] packed, int depth, byte[] red, byte[] green, byte[] blue, int transparentPixel) {
		// Java zeroes new arrays, so every pixel left unset is 0x00000000, fully transparent.
		int[] argb = new int[w * h];
		if (packed != null) {
			// Each row starts on a byte boundary. With w = 5 at depth 2 a row is 10 bits, so (10 +
			// 7) / 8 = 2 bytes.
			int bytesPerLine = (w * depth + 7) / 8;
			// Depth 4 gives 0xf, depth 1 gives 0x1.
			int mask = (1 << depth) - 1;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int bit = x * depth;
					// Bits are counted from the high end of each byte. At depth 2, x = 5 is bit
					// 10, so byte 1 shifted right by 8 - 2 - 2 = 4. The mask also drops the sign
					// bits a negative byte brings in.
					int index = (packed[y * bytesPerLine + bit / 8] >> (8 - depth - bit % 8)) & mask;
					// A transparentPixel of -1 never matches, since index is never negative.
					if (index != transparentPixel) {
						// The palette arrays must cover every index present, or the lookup throws
						// ArrayIndexOutOfBoundsException.
						argb[y * w + x] = 0xff000000 | (red[index] & 0xff) << 16 | (green[index] & 0xff) << 8 | (blue[index] & 0xff);
					}
				}
			}
		}
		return createMutableCopy(d, w, h, argb, 32);
	}

	public static ImagePeer createMutableCopy(Device d, String fileName) {
		try {
			// A missing or unreadable file gives null, the same as undecodable data; decode closes
			// the stream.
			return decode(d, new FileInputStream(fileName));
		} catch (IOException e) {
			return null;
		}
	}

	public static ImagePeer createMutableCopy(Device d, URL url) {
		try {
			// Failing to open the URL gives null; decode closes the stream.
			return decode(d, url.openStream());
		} catch (IOException e) {
			return null;
		}
	}

	public static ImagePeer createMutableCopy(Device d, byte[] encoded) {
		return decode(d, new ByteArrayInputStream(encoded));
	}

	/**
	 * An independent copy of the source's current pixels.
	 */
	public static ImagePeer createMutableCopy(Device d, ImagePeer src) {
		return createMutableCopy(d, src.fWidth, src.fHeight, src.getPixelsHighColor(), 32);
	}

	/**
	 * Decodes a PNG (palette, grey, RGB, with or without alpha, any bit depth) from the stream and
	 * closes it. Anything that is not a readable PNG gives null.
	 */
	static ImagePeer decode(Device d, InputStream in) {
		try {
			// The header is read here. Data that is not PNG makes the library throw a
			// RuntimeException, which the catch below turns into null.
			PngReaderInt reader = new PngReaderInt(in);
			ImageInfo info = reader.imgInfo;
			PngChunkTRNS trns = reader.getMetadata().getTRNS();
			int w = info.cols;
			int[] argb = new int[w * info.rows];
			// The largest sample at this depth: 1 bit gives 1, 8 bits 255, 16 bits 65535. Palette
			// images do not use it.
			int max = (1 << info.bitDepth) - 1;
			// A colour key applies to grey and RGB images only. For palette images the tRNS chunk
			// gives per-entry alpha, which palette2rgba applies.
			int[] key = null;
			if (trns != null && !info.indexed) {
				key = info.greyscale ? new int[] {trns.getGray()} : trns.getRGB();
			}
			for (int y = 0; y < info.rows; y++) {
				ImageLineInt line = reader.readRowInt();
				int[] samples = line.getScanline();
				if (info.indexed) {
					int[] rgba = ImageLineHelper.palette2rgba(line, reader.getMetadata().getPLTE(), trns, null);
					// The helper gives 4 samples a pixel with a tRNS chunk and 3 without.
					int ch = rgba.length / w;
					for (int x = 0; x < w; x++) {
						int alpha = ch == 4 ? rgba[x * 4 + 3] : 0xff;
						// Palette samples are already 8-bit, so no scaling is needed.
						argb[y * w + x] = alpha << 24 | rgba[x * ch] << 16 | rgba[x * ch + 1] << 8 | rgba[x * ch + 2];
					}
					continue;
				}
				int ch = info.channels;
				// Step 0 makes r, g and b all read the one grey sample. With alpha, the alpha is
				// always the last sample of the pixel.
				int step = info.greyscale ? 0 : 1;
				for (int x = 0; x < w; x++) {
					int s = x * ch;
					int r = samples[s];
					int g = samples[s + step];
					int b = samples[s + 2 * step];
					// Without an alpha channel, a tRNS chunk names the one colour that is transparent.
					boolean keyed = key != null && r == key[0] && (step == 0 || g == key[1] && b == key[2]);
					// The key is compared with unscaled samples, as tRNS stores them. Scaling to 8
					// bits turns a 16-bit 32768 into 32768 * 255 / 65535 = 127, and a 1-bit 1 into
					// 255.
					int a = info.alpha ? samples[s + ch - 1] * 255 / max : keyed ? 0 : 0xff;
					argb[y * w + x] = a << 24 | (r * 255 / max) << 16 | (g * 255 / max) << 8 | b * 255 / max;
				}
			}
			// Finishes the reader before the peer is built.
			reader.end();
			return createMutableCopy(d, w, info.rows, argb, 32);
		} catch (RuntimeException e) {
			// not a PNG, or a damaged one
			return null;
		} finally {
			try {
				// Runs on every path, including those that return null.
				in.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}

	/**
	 * (0, 0, width, height).
	 */
	public Rectangle getBounds() {
		return new Rectangle(0, 0, fWidth, fHeight);
	}

	/**
	 * Always 32: the pixels are ARGB.
	 */
	public int getDepth() {
		return 32;
	}

	/**
	 * A copy of the width * height ARGB pixels, scan width = width.
	 */
	public int[] getPixelsHighColor() {
		// width * height ints, indexed y * width + x.
		return com.ibm.ugl.p3ml.OS.Image_GetIntData(fPeerHandle);
	}

	/**
	 * Only asked for at a depth of 8 or less, which these ARGB peers never report.
	 */
	public byte[] getPixelsLowColor() {
		// Callers always get null here, never an array.
		return null;
	}

	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

	/**
	 * A new peer holding the region (x, y, w, h) of this one, mirrored as asked.
	 */
	public ImagePeer flip(boolean horizontal, boolean vertical, int x, int y, int w, int h) {
		// Reads the whole image even for a small region. The region must lie inside the image,
		// since no index is clamped. A horizontal flip with x = 2, w = 3 fills column 0 from
		// source column 4.
		int[] pixels = getPixelsHighColor();
		int[] flipped = new int[w * h];
		for (int row = 0; row < h; row++) {
			int srcRow = y + (vertical ? h - 1 - row : row);
			for (int col = 0; col < w; col++) {
				int srcCol = x + (horizontal ? w - 1 - col : col);
				flipped[row * w + col] = pixels[srcRow * fWidth + srcCol];
			}
		}
		// The copy is made on the device Util.getDisplay gives.
		return createMutableCopy(Util.getDisplay(), w, h, flipped, 32);
	}

	/**
	 * Sets h.value to a new graphics handle that draws into this image.
	 */
	public void newGraphicsHandle(Handle h) {
		h.value = com.ibm.ugl.p3ml.OS.Image_NewGraphics(fPeerHandle);
		// Recorded so dispose can free it along with the image.
		fGraphicsHandles.addElement(h);
	}

	public void disposeGraphicsHandle(Handle h) {
		fGraphicsHandles.removeElement(h);
		// A handle already at 0 is only removed from the list, so disposing twice does nothing
		// more.
		if (h.value != 0) {
			OS.Graphics_Dispose(h.value);
			h.value = 0;
		}
	}

	/**
	 * Frees the graphics handles and the native image; later calls do nothing.
	 */
	public void dispose() {
		// disposeGraphicsHandle removes each handle it takes from the end, so the loop ends once
		// the list is empty.
		while (!fGraphicsHandles.isEmpty()) {
			Handle h = (Handle) fGraphicsHandles.lastElement();
			// Locks each handle as its graphics do, so no drawing uses a handle while it is freed.
			synchronized (h) {
				disposeGraphicsHandle(h);
			}
		}
		// Skips the native call once the handle is 0. A second dispose, and the first one a
		// volatile peer makes, free nothing natively.
		if (fPeerHandle != 0) {
			com.ibm.ugl.p3ml.OS.Image_Dispose(fPeerHandle);
		}
		super.dispose();
	}
}
