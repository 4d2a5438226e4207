package com.ibm.oti.awt.image;

import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;

/**
 * A factory to substitute the BufferedImage creation behaviour.
 * Note: The class that implements this interface must have
 * a static initializer that calls BufferedImageHandler.setImageFactory() with a reference back to it.
 * Note: Currently only one factory can be registered.
 * 
 */
public interface IImageFactory {
	/**
	 * Registered implementations are picked up by BufferedImageHandler, which holds a single
	 * factory, so registering again replaces the first one.
	 */
	public BufferedImage createImage(GraphicsConfiguration graphicsConfiguration, int width, int height);

	/*
	 * Return the registered IImageImpl for the image, returns null if
	 * not registered.
	 */
	public IImageImpl getIImageImpl(Object image);

	/*
	 * Locate or create and return the IImageImpl for an image.
	 */
	public IImageImpl createIImageImpl(Object image);
}
