package com.ibm.oti.awt;

import com.ibm.oti.awt.image.IImageImpl;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;

/**
 * Makes the java.awt Graphics for an image, for code outside java.awt.
 */
public interface IGraphicsFactory {
	/**
	 * Overload for callers that have a component rather than a graphics configuration.
	 */
	public Graphics createGraphics(Component component, IImageImpl iImage);

	public Graphics createGraphics(GraphicsConfiguration graphicsConfiguration, IImageImpl iImage);
}
