/*
 * Static access point to the single registered IImageFactory, which handles image creation and
 * IImageImpl lookup.
 */
package com.ibm.oti.awt.image;

import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;

public class BufferedImageHandler {

	private static IImageFactory gImageFactory;

	private static void initializeImageFactory() {
		try {
			Class.forName("java.awt.image.BufferedImage"); //$NON-NLS-1$
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * If no factory is stored yet, loading and initializing java.awt.image.BufferedImage gives a
	 * static initializer the chance to register one. The method then returns whatever
	 * setImageFactory has stored, which is null if nothing did.
	 */
	private static IImageFactory getImageFactory() {
		if (gImageFactory == null) {
			initializeImageFactory();
		}
		return gImageFactory;
	}
	public static void setImageFactory(IImageFactory imageFactory) {
		gImageFactory = imageFactory;
	}

	public static BufferedImage createImage(GraphicsConfiguration graphicsConfiguration, int width, int height) {
		return getImageFactory().createImage(graphicsConfiguration, width, height);
	}

	public static IImageImpl getIImageImpl(Object image) {
		return getImageFactory().getIImageImpl(image);
	}

	public static IImageImpl createIImageImpl(Object image) {
		return getImageFactory().createIImageImpl(image);
	}

}
