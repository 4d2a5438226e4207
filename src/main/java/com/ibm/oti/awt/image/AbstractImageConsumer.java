/*
 * Collects pixels from an ImageProducer, passes each stage on to the observers of an IImageImpl,
 * and turns the finished delivery into an ImagePeer through the subclass's createImagePeer. Either
 * setPixels overload sets the flag that imageComplete checks. flush clears that flag in the
 * constructor and after every imageComplete, so each frame must deliver pixels again before it
 * counts.
 */
package com.ibm.oti.awt.image;

import com.ibm.oti.awt.metal.image.ImagePeer;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

public abstract class AbstractImageConsumer implements ImageConsumer {
	IImageImpl fImageImpl;
	boolean fPixelsReceived;
	
	public AbstractImageConsumer(IImageImpl imageImpl) {
		fImageImpl = imageImpl;
		flush();
	}
	/**
	 * If no pixels arrived since the last flush, or the peer is null, the image is marked ERRORED.
	 * Otherwise the peer is installed, and only STATICIMAGEDONE gives FINISHED with ALLBITS; any
	 * other status gives FRAME_DONE with FRAMEBITS.
	 */
	public void imageComplete(int status) {
		ImagePeer imagePeer = null;
		
		if (pixelsReceived()) {
			fImageImpl.setStatus(IImageImpl.LOADING);
			imagePeer = createImagePeer();
		}

		if (imagePeer == null) {
			fImageImpl.setStatus(IImageImpl.ERRORED);
			fImageImpl.notifyObservers(ImageObserver.ERROR|ImageObserver.ABORT, 0, 0, 0, 0);
			flush();
			return;
		} 

		Rectangle b = imagePeer.getBounds();
		fImageImpl.setImagePeer(imagePeer);
		
		if (status == STATICIMAGEDONE) {
			fImageImpl.setStatus(IImageImpl.FINISHED);
			fImageImpl.notifyObservers(ImageObserver.ALLBITS, 0, 0, b.width, b.height);
		} else {
			fImageImpl.setStatus(IImageImpl.FRAME_DONE);
			fImageImpl.notifyObservers(ImageObserver.FRAMEBITS, 0, 0, b.width, b.height);
		}
		flush();
	}
	public void setProperties(Hashtable properties) {
		fImageImpl.setProperties(properties);
		fImageImpl.notifyObservers(ImageObserver.PROPERTIES, 0, 0, 0, 0);
	}
	public void setColorModel(ColorModel colormodel) {
	}
	public void setDimensions(int width, int height) {
		fImageImpl.notifyObservers(ImageObserver.WIDTH|ImageObserver.HEIGHT, 0, 0, width, height);
	}
	public void setHints(int hintflags) {
	}
	public void setPixels(int x, int y, int w, int h, ColorModel cm, int[] p, int off, int scan) {
		setPixelsReceived(true);
		fImageImpl.notifyObservers(ImageObserver.SOMEBITS, x, y, w, h);
	}
	public void setPixels(int x, int y, int w, int h, ColorModel cm, byte[] p, int off, int scan) {
		setPixelsReceived(true);
		fImageImpl.notifyObservers(ImageObserver.SOMEBITS, x, y, w, h);
	}
	boolean pixelsReceived() {
		return fPixelsReceived;
	}
	void setPixelsReceived(boolean pixelsReceived) {
		fPixelsReceived = pixelsReceived;
	}
	void flush() {
		setPixelsReceived(false);
	}
	abstract ImagePeer createImagePeer();
}
