package com.ibm.oti.awt;

import com.ibm.oti.awt.image.IImageImpl;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;

/**
 * Holds the graphics factory that java.awt.GraphicsImpl registers when it is initialized.
 */
public class GraphicsHandler {
	/**
	 * Null until java.awt.GraphicsImpl is initialized and registers itself.
	 */
	private static IGraphicsFactory graphicsFactory;

	public static void setGraphicsFactory(IGraphicsFactory factory) {
		graphicsFactory = factory;
	}

	public static Graphics createGraphics(GraphicsConfiguration graphicsConfiguration, IImageImpl iImage) {
		return getGraphicsFactory().createGraphics(graphicsConfiguration, iImage);
	}

	/**
	 * Initializes GraphicsImpl if no factory has been registered yet.
	 */
	static IGraphicsFactory getGraphicsFactory() {
		if (graphicsFactory == null) {
			try {
				// Class.forName initializes the class, and its initializer calls
				// setGraphicsFactory. If it does not, null is returned.
				Class.forName("java.awt.GraphicsImpl");
			} catch (ClassNotFoundException e) {
				// Turned into an Error so callers handle no checked exception.
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return graphicsFactory;
	}
}
