package com.ibm.oti.awt.metal.graphics;

import com.ibm.oti.awt.metal.NativeObject;
import com.ibm.ugl.eswt.OS;

import java.awt.Point;
import java.awt.image.ColorModel;

/**
 * The native device the display draws on. Its image peers hold ARGB pixels only.
 */
public class Device extends NativeObject {

	public Device(int handle) {
		super(handle);
	}

	/**
	 * Image peers store ARGB only, so pixels of every colour model are expanded to ARGB in Java
	 * before they reach a peer.
	 */
	public static boolean convertToRGB(ColorModel cm) {
		return true;
	}

	/**
	 * Describes the int pixels image peers hand out.
	 */
	public ColorModel getDefaultColorModel() {
		// Same model as ImagePeer.getColorModel, so device and image pixels match.
		return ColorModel.getRGBdefault();
	}

	/**
	 * No accelerated memory is reported.
	 */
	public int getAvailableAcceleratedMemory() {
		return 0;
	}

	/**
	 * The native layer names no font families of its own; the logical names come from Font.
	 */
	public String[] getFontList(String faceName, boolean scalable) {
		// faceName and scalable are ignored; the result is empty, never null.
		return new String[0];
	}

	/**
	 * Horizontal and vertical dots per inch of the screen.
	 */
	public Point getDPI() {
		// Asked of the native layer on each call; nothing is cached.
		int[] dpi = OS.Device_GetDPI(fPeerHandle);
		return new Point(dpi[0], dpi[1]);
	}
}
