// Stand-in for the native image layer, which is a device and renderer that can't be had here:
// images keep their ARGB pixels in the handle table of com.ibm.ugl.eswt, and drawing does nothing.
package com.ibm.ugl.p3ml;

import com.ibm.ugl.eswt.HostObject;

/**
 * Image members; state is guarded by the lock of com.ibm.ugl.eswt.OS.class.
 */
public class OS {

	/**
	 * Keeps a copy of the w*h row-major 0xAARRGGBB pixels. The last three arguments (no transparent
	 * pixel, no global alpha, no mask) are ignored.
	 */
	public static int Image_NewFromIntData(int display, int width, int height, int[] argb, int depth,
			int transparentPixel, int alpha, byte[] mask) {
		synchronized (com.ibm.ugl.eswt.OS.class) {
			HostObject image = new HostObject(HostObject.IMAGE, 0, null, -1);
			image.width = width;
			image.height = height;
			image.pixels = new int[width * height];
			System.arraycopy(argb, 0, image.pixels, 0, Math.min(argb.length, image.pixels.length));
			return image.handle;
		}
	}

	/**
	 * A copy of the image's ARGB pixels; empty for an unknown image.
	 */
	public static int[] Image_GetIntData(int image) {
		synchronized (com.ibm.ugl.eswt.OS.class) {
			HostObject i = HostObject.get(image);
			return i == null ? new int[0] : i.pixels.clone();
		}
	}

	/**
	 * A GC into the image, freed with com.ibm.ugl.eswt.OS.Graphics_Dispose; 0 for an unknown image.
	 */
	public static int Image_NewGraphics(int image) {
		synchronized (com.ibm.ugl.eswt.OS.class) {
			return HostObject.get(image) == null ? 0 : HostObject.newGraphics();
		}
	}

	public static void Image_Dispose(int image) {
		synchronized (com.ibm.ugl.eswt.OS.class) {
			HostObject i = HostObject.get(image);
			if (i != null) {
				i.dispose();
			}
		}
	}

	public static void Graphics_DrawImage(int gc, int image, int x, int y) {
	}
}
