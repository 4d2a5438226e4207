package com.ibm.oti.awt.metal.image;

import com.ibm.oti.awt.metal.graphics.Device;
import com.ibm.ugl.p3ml.OS;

import java.awt.Color;

/**
 * An image peer used as a drawing surface. Its contents are lost once its native image is gone;
 * restoreDrawing makes a fresh surface filled with the original colour.
 */
public class VolatileImagePeer extends ImagePeer {
	private Device fDevice;
	private int fFill;

	VolatileImagePeer(Device d, int w, int h, int fill) {
		// Starts with no native image; restoreDrawing below makes the first one.
		super(0, w, h);
		fDevice = d;
		fFill = fill;
		restoreDrawing();
	}

	/**
	 * A w x h surface filled with the given colour, or opaque white when it is null.
	 */
	public static VolatileImagePeer createVolatileImage(Device d, int w, int h, Color fill) {
		// getRGB keeps the colour's alpha.
		return new VolatileImagePeer(d, w, h, fill == null ? 0xffffffff : fill.getRGB());
	}

	public boolean contentsLost() {
		// True only between a dispose and the next restoreDrawing.
		return fPeerHandle == 0;
	}

	/**
	 * Replaces the surface by a new one filled with the original colour.
	 */
	public void restoreDrawing() {
		// Frees the old image and its graphics handles. Those graphics make new handles on this
		// image when they next draw.
		dispose();
		int[] argb = new int[fWidth * fHeight];
		java.util.Arrays.fill(argb, fFill);
		fPeerHandle = OS.Image_NewFromIntData(fDevice.fPeerHandle, fWidth, fHeight, argb, 32, -1, -1, null);
	}
}
