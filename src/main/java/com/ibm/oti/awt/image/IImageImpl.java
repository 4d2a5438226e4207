package com.ibm.oti.awt.image;

import com.ibm.oti.awt.metal.image.ImagePeer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

/**
 * Holds the loading state, the native peer and the observers of one image.
 */
public interface IImageImpl {
	/**
	 * Image has not even started loading yet.
	 */
	static final public int NOT_STARTED = 0;
	/**
	 * Image is starting to load.
	 */
	static final public int LOADING = 1;
	/**
	 * An intermediate frame for an animated image is available.
	 */
	static final public int FRAME_DONE = 2;
	/**
	 * The image is completely loaded.
	 */
	static final public int FINISHED = 3;
	/**
	 * The image loading was aborted.
	 */
	static final public int ABORTED = 4;
	/**
	 * An error has occurred while loading the image
	 */
	static final public int ERRORED = 5;

	/**
	 * The variant taking an observer and the primitive variant are separate entry points for
	 * callers.
	 */
	public ImagePeer getImagePeer();
	public ImagePeer getImagePeer(ImageObserver observer);
	public ImagePeer getPrimitiveImagePeer();
	/**
	 * Set by producers and consumers once a peer has been built successfully.
	 */
	public void setImagePeer(ImagePeer imagePeer);

	public Component getComponent();

	public Graphics getGraphics();

	public int getStatus();
	/**
	 * Takes one of the status constants above, whose values run from 0 to 5.
	 */
	public void setStatus(int status);
	public void setProperties(Hashtable properties);

	public void disposeImage();
	
	/*
	 * notify all the observers of this state.
	 */
	public void notifyObservers(int flags, int x, int y, int width, int height);
}
