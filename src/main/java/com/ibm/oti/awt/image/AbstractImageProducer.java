/*
 * Base for producers that get the whole image at once as an ImagePeer from the subclass's
 * getImagePeer. The image is either pushed to ImageConsumers in a single pass or installed
 * straight into an IImageImpl. Registered consumers are kept in a Vector guarded by the object's
 * lock. Each production copies that list and empties it, so a consumer is fed once and must
 * register again for another run.
 */
package com.ibm.oti.awt.image;

import com.ibm.oti.awt.metal.image.ImagePeer;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AbstractImageProducer implements ImageProducer {
	Vector fConsumers;
	
	public AbstractImageProducer() {
		fConsumers = new Vector();
	}

	/**
	 * Producers of this family skip the consumer protocol and hand their peer directly to the
	 * target. Any other producer is driven through a NativeImageConsumer, which rebuilds a peer
	 * from the pixels it is sent.
	 */
	public static void buildImageFromProducer(ImageProducer producer, IImageImpl target) {
		if (producer instanceof AbstractImageProducer) {
			((AbstractImageProducer)producer).startProduction(null, target);
		} else {
			producer.startProduction(new NativeImageConsumer(target, producer));
		}
	}


	public synchronized void addConsumer(ImageConsumer imageConsumer) {
		if (isConsumer(imageConsumer))
			return;
		fConsumers.addElement(imageConsumer);
	}

	public synchronized boolean isConsumer(ImageConsumer imageConsumer) {
		return fConsumers.contains(imageConsumer);
	}

	public synchronized void removeConsumer(ImageConsumer imageConsumer) {
		fConsumers.removeElement(imageConsumer);
	}

	/**
	 * Nothing to resend, since each production already delivers the whole image in one setPixels
	 * call.
	 */
	public void requestTopDownLeftRightResend(ImageConsumer imageConsumer) {
		// No-op.
	}

	abstract ImagePeer getImagePeer();
	
	private void startProduction(ImageConsumer consumer, IImageImpl target) {
		// The peer is fetched before the lock is taken, so loading it does not hold up addConsumer
		// or removeConsumer.
		ImagePeer tImagePeer = getImagePeer();
		
		ArrayList consumers;
		synchronized (this) {
			consumers = new ArrayList(fConsumers);
			// The list is cleared after it is copied, so a consumer added during this run waits
			// for the next production instead of being fed here.
			fConsumers.removeAllElements();
		}
		
		// A consumer that registered with addConsumer before starting is fed once.
		if (consumer != null && !consumers.contains(consumer)) {
			consumers.add(consumer);
		}
		
		if (tImagePeer == null) { // Errored the image.
			if (target != null) {
				target.setStatus(IImageImpl.ERRORED); 				
				target.notifyObservers(ImageObserver.ERROR|ImageObserver.ABORT, 0, 0, 0, 0);
			}
			for (int i = 0; i < consumers.size(); i ++) { 
				ImageConsumer ic = (ImageConsumer)consumers.get(i);
				ic.imageComplete(ImageConsumer.IMAGEERROR);
			}
			return;
		}
		
		if (target != null) {
			target.setStatus(IImageImpl.LOADING); 				
		}

		ColorModel colorModel = getColorModel(tImagePeer);
		Hashtable properties = new Hashtable();
		Rectangle b = tImagePeer.getBounds();	

		if (consumers.size() > 0) {
			Object pixels; // byte[] for depth <= 8, int[] otherwise
	    	if (tImagePeer.getDepth() <= 8) {
	    		pixels = tImagePeer.getPixelsLowColor();
	    	} else {
	    		pixels = tImagePeer.getPixelsHighColor();
	    	}
	    	
			for (int i = 0; i < consumers.size(); i ++) { 
				ImageConsumer ic = (ImageConsumer)consumers.get(i);
				// Every consumer gets the same call sequence and the pixels of the one peer read
				// above. Rows start at offset 0 with a scan of b.width; for example, 4x3 bounds
				// put relative pixel (1,2) at index 2*4+1 = 9.
				ic.setDimensions(b.width, b.height);
				ic.setProperties(properties);
				ic.setColorModel(colorModel);
				ic.setHints(ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
		    	if (tImagePeer.getDepth() <= 8) {
		    		ic.setPixels(b.x, b.y, b.width, b.height, colorModel, (byte[])pixels, 0, b.width);
		    	} else {
		    		ic.setPixels(b.x, b.y, b.width, b.height, colorModel, (int[])pixels, 0, b.width);
		    	}
				ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
			}
		}
		
		// Make sure to attach the ImagePeer to the IImageImpl
		if (target == null) {
			tImagePeer.dispose();	// no target to hand the peer to, so dispose it
		} else {
			target.setImagePeer(tImagePeer);
			target.setProperties(properties);
			target.notifyObservers(ImageObserver.PROPERTIES, 0, 0, 0, 0);
			target.notifyObservers(ImageObserver.WIDTH|ImageObserver.HEIGHT, 0, 0, b.width, b.height);
			target.setStatus(IImageImpl.FINISHED); 				
			target.notifyObservers(ImageObserver.ALLBITS, 0, 0, b.width, b.height);
		}
	}

	public void startProduction(ImageConsumer imageConsumer) {
		startProduction(imageConsumer, null);
	}

	ColorModel getColorModel(ImagePeer tImagePeer) {
		return tImagePeer.getColorModel();
	}
}
