package java.awt;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.image.AbstractImageProducer;
import com.ibm.oti.awt.image.ByteArrayImageProducer;
import com.ibm.oti.awt.image.FileImageProducer;
import com.ibm.oti.awt.image.IImageImpl;
import com.ibm.oti.awt.image.OffScreenImageProducer;
import com.ibm.oti.awt.image.URLImageProducer;
import com.ibm.oti.awt.metal.image.ImagePeer;

import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The toolkit's image: either loaded from a producer (file, URL, bytes or any ImageProducer) the
 * first time its peer is asked for, or an off-screen image of a fixed size made by a component.
 */
class ImageImpl extends Image implements IImageImpl {
	/**
	 * Null for off-screen images, whose pixels live only in the peer.
	 */
	ImageProducer producer;
	/**
	 * The creating component of an off-screen image, else null.
	 */
	Component component;
	Color fillColor;
	/**
	 * -1 until the producer reports the size.
	 */
	int width = -1;
	int height = -1;
	ImagePeer imagePeer;
	int status = NOT_STARTED;
	Hashtable properties;
	Vector observers = new Vector();

	/**
	 * An off-screen image filled with the given colour (white when null).
	 */
	ImageImpl(Component component, int width, int height, Color fillColor) {
		this.component = component;
		this.width = width;
		this.height = height;
		this.fillColor = fillColor;
		// Made at once, so the off-screen branch of getImagePeer runs here.
		getImagePeer();
	}

	ImageImpl(String fileName) {
		this(new FileImageProducer(fileName));
	}

	ImageImpl(URL url) {
		this(new URLImageProducer(url));
	}

	ImageImpl(byte[] data, int offset, int length) {
		this(new ByteArrayImageProducer(data, offset, length));
	}

	ImageImpl(ImageProducer producer) {
		this.producer = producer;
	}

	public int getWidth(ImageObserver observer) {
		if (width < 0) {
			getImagePeer(observer);
		}
		return width;
	}

	public int getHeight(ImageObserver observer) {
		if (height < 0) {
			getImagePeer(observer);
		}
		return height;
	}

	/**
	 * Off-screen images hand out a copy of their current pixels on each production.
	 */
	public ImageProducer getSource() {
		if (producer != null) {
			return producer;
		}
		return new OffScreenImageProducer(getImagePeer());
	}

	/**
	 * Only off-screen images can be drawn on.
	 */
	public Graphics getGraphics() {
		if (producer != null) {
			throw new UnsupportedOperationException("getGraphics() is only valid for off-screen images"); //$NON-NLS-1$
		}
		return new GraphicsACImpl(component, this);
	}

	public Object getProperty(String name, ImageObserver observer) {
		// Properties arrive from the producer, so asking for one starts loading.
		if (properties == null) {
			getImagePeer(observer);
		}
		Object value = properties == null ? null : properties.get(name);
		// Answers UndefinedProperty when there are no properties or no such name.
		return value == null ? UndefinedProperty : value;
	}

	/**
	 * Frees the pixels; a loaded image is produced again and an off-screen one comes back blank
	 * the next time its peer is needed.
	 */
	public void flush() {
		disposeImage();
	}

	public ImagePeer getImagePeer() {
		return getImagePeer(null);
	}

	/**
	 * Starts loading when nothing has been loaded yet; the observer hears of the progress while the
	 * image is loading. Returns null while loading and after an error.
	 */
	public ImagePeer getImagePeer(ImageObserver observer) {
		synchronized (this) {
			if (imagePeer != null) {
				return imagePeer;
			}
			// After an error nothing is retried; flush resets the status to allow another try.
			if (status != NOT_STARTED && status != LOADING) {
				return null;
			}
			// Observers are added even when another thread is loading, so a later caller also
			// hears the progress; duplicates are not added.
			if (observer != null && !observers.contains(observer)) {
				observers.addElement(observer);
			}
			// Only the first caller produces the image; the others return null at once.
			if (status == LOADING) {
				return null;
			}
			if (producer == null) {
				// One ARGB int per pixel, e.g. 100 x 50 gives 5000 ints.
				int[] argb = new int[width * height];
				// 0xFFFFFFFF is opaque white.
				int rgb = fillColor == null ? 0xFFFFFFFF : fillColor.getRGB();
				for (int i = 0; i < argb.length; i++) {
					argb[i] = rgb;
				}
				imagePeer = ImagePeer.createMutableCopy(Util.getDisplay(), width, height, argb, 32);
				status = FINISHED;
				return imagePeer;
			}
			status = LOADING;
		}
		// Produced outside the lock: the producer calls back into this image and its observers.
		AbstractImageProducer.buildImageFromProducer(producer, this);
		// The peer the producer set through setImagePeer, or null if none was set yet or loading
		// failed.
		return imagePeer;
	}

	public ImagePeer getPrimitiveImagePeer() {
		return imagePeer;
	}

	/**
	 * A peer replaced by a later frame is freed.
	 */
	public synchronized void setImagePeer(ImagePeer imagePeer) {
		// Setting the same peer again keeps it.
		if (this.imagePeer != null && this.imagePeer != imagePeer) {
			this.imagePeer.dispose();
		}
		this.imagePeer = imagePeer;
	}

	public Component getComponent() {
		return component;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setProperties(Hashtable properties) {
		this.properties = properties;
	}

	public synchronized void disposeImage() {
		if (imagePeer != null) {
			imagePeer.dispose();
			imagePeer = null;
		}
		// Back to NOT_STARTED, so the next getImagePeer produces or fills the image again.
		status = NOT_STARTED;
	}

	/**
	 * Observers are called without holding this image's lock. An observer is dropped when it
	 * returns false and once the image is complete or has failed.
	 */
	public void notifyObservers(int flags, int x, int y, int width, int height) {
		// The size is taken only when width and height are reported together.
		if ((flags & (ImageObserver.WIDTH | ImageObserver.HEIGHT)) == (ImageObserver.WIDTH | ImageObserver.HEIGHT)) {
			this.width = width;
			this.height = height;
		}
		Object[] list;
		synchronized (this) {
			list = new Object[observers.size()];
			// A snapshot, so observers can be added or removed while the callbacks run without the
			// lock.
			observers.copyInto(list);
		}
		// ALLBITS, ERROR and ABORT end the loading, so no further updates are expected.
		boolean last = (flags & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) != 0;
		for (int i = 0; i < list.length; i++) {
			ImageObserver observer = (ImageObserver) list[i];
			if (!observer.imageUpdate(this, flags, x, y, width, height) || last) {
				synchronized (this) {
					observers.removeElement(observer);
				}
			}
		}
	}
}
