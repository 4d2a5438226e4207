/*
 * Provides the platform toolkit on top of a Display opened at construction, and serves screen
 * queries, fonts, images, the clipboard, beeps and the event queue through it. If no display
 * opens, the graphics environment is switched to headless, and the screen size, resolution, color
 * model and clipboard calls then throw HeadlessException. Images requested by file name or URL
 * pass a security check first and are cached under the name or the URL's external form, so a
 * repeated request is answered from the cache. prepareImage and checkImage report load state only
 * from whether the image has a primitive peer or has errored.
 */
package java.awt;

import com.ibm.oti.awt.IToolkitImpl;
import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.image.BufferedImageHandler;
import com.ibm.oti.awt.image.IImageImpl;
import com.ibm.oti.awt.image.ImageCache;
import com.ibm.oti.awt.metal.widgets.Display;

import java.awt.datatransfer.Clipboard;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.FilePermission;
import java.io.IOException;
import java.net.SocketPermission;
import java.net.URL;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;

class ToolkitImpl extends Toolkit implements IToolkitImpl {
	/**
	 * Null when openDisplay found no display; the shutdown hook and isDisplayThread test for that
	 * before using it.
	 */
	Display display;
	
	EventQueue eventQueue;

	Clipboard clipboard;
	
	ColorModel colorModel;
		
	// Opens the display, falling back to headless mode when none is available,
	// and registers a shutdown hook that disposes it.
	public ToolkitImpl() {
		eventQueue = new EventQueue();
		display = Display.openDisplay();
		if (display == null){
			// Marking the environment headless is what makes the later screen and clipboard
			// queries throw instead of reaching a null display.
			GraphicsEnvironment.getLocalGraphicsEnvironment().setHeadless(true);
		}
		// Registering a shutdown hook needs a runtime permission, so it runs privileged and does
		// not depend on the caller's permissions.
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				Runtime.getRuntime().addShutdownHook(
					new Thread("Display shutdown hook") { //$NON-NLS-1$
						public void run() {
							// Frames are disposed first, then the display if one was opened.
							Util.disposeAllFrames();
							if (display != null) display.dispose();
						}
					});
				return null;
			}
		});
	}

	synchronized public Display getDisplay() {
		return display;
	}	
	
	public Dimension getScreenSize() {
		if (GraphicsEnvironment.isHeadless()) {
			throw new HeadlessException();
		}
		Rectangle bounds = getDisplay().getBounds();
		return new Dimension(bounds.width, bounds.height);
	}

	Insets _getScreenInsets() {
		return getDisplay().getInsets();
	}

	public int getScreenResolution() {
		if (GraphicsEnvironment.isHeadless()) {
			throw new HeadlessException();
		}
		// The vertical DPI is reported as the single screen resolution.
		return getDisplay().getDPI().y;
	}

	public ColorModel getColorModel() {
		if (GraphicsEnvironment.isHeadless()) {
			throw new HeadlessException();
		}
		// Created on the first call and returned on every later one.
		if (colorModel == null) {
			colorModel = ColorModel.getRGBdefault();
		}
		return colorModel;
	}

	public String[] getFontList() {
		return Font.getFontList();
	}

	public FontMetrics getFontMetrics(Font font) {
		return _getFontMetrics(font);
	}

	// Shortcut method for ones who know they've got a FontMetricsImpl result
	FontMetricsImpl _getFontMetrics(Font font) {
		return FontMetricsImpl.createFromFont(font);
	}

	/**
	 * Has no body; calling it only makes sure this class is loaded and its static initializer
	 * below has run.
	 */
	static void reference() {}

	static {
		Util.reference();
		GraphicsImpl.reference();
	}

	public void sync() {
		// No implementation
	}
	
	ImageCache imageCache = new ImageCache();

	public Image getImage(String fileName) {
		if (fileName == null)
			throw new NullPointerException("fileName must not be null"); //$NON-NLS-1$
		checkFilePermissions(fileName);
		// On a miss, createImage runs the file read check a second time before building the image,
		// and the result is then stored under the same key.
		Image cachedImage = imageCache.getImage(new StringBuffer().append(
				fileName).toString());
		if (cachedImage != null)
			return cachedImage;
		Image newImage = createImage(fileName);
		imageCache.putImage(new StringBuffer().append(
				fileName).toString(), newImage);
		return newImage;
	}

	public Image getImage(URL url) {
		if (url == null)
			throw new NullPointerException("url must not be null"); //$NON-NLS-1$
		checkURLPermission(url);
		String externalURL = null;
		if (url != null) {
			externalURL = url.toExternalForm();
		}
		// Keying by external form means two distinct URL objects with the same text share one
		// cache entry.
		Image cachedImage = imageCache.getImage(new StringBuffer().append(
				externalURL).toString());
		if (cachedImage != null)
			return cachedImage;
		Image newImage = createImage(url);
		imageCache.putImage(new StringBuffer().append(
				externalURL).toString(), newImage);
		return newImage;
	}

	void flushImageCache() {
		imageCache.flush();
	}

	private void checkFilePermissions(String filename) {
		// read permissions for filesystem
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) {
			sm.checkRead(filename);
		}
	}

	private void checkURLPermission(URL url) {
		// all permissions required to dereference the URL
		SecurityManager sm = System.getSecurityManager();
		if (url != null && sm != null) {
			try {
				// The connection's permission decides the check: a FilePermission becomes a read
				// check on its path, a SocketPermission becomes a connect check on host and port
				// (port is -1 when the URL names none), and anything else is checked as is.
				Permission permission = url.openConnection().getPermission();
				if (permission instanceof FilePermission) {
					sm.checkRead(permission.getName());
				} else if (permission instanceof SocketPermission) {
					sm.checkConnect(url.getHost(), url.getPort());
				} else {
					sm.checkPermission(permission);
				}
			} catch (IOException e) {
				// If the connection cannot be opened, a connect check on the URL's host and port
				// is applied instead.
				sm.checkConnect(url.getHost(), url.getPort());
			}
		}
	}

	/**
	 * @see java.awt.Toolkit#createImage(java.lang.String)
	 */
	public Image createImage(String filename) {
		// read permissions for filesystem
		checkFilePermissions(filename);
		return new ImageImpl(filename);
	}

	/**
	 * @see java.awt.Toolkit#createImage(java.net.URL)
	 */
	public Image createImage(URL url) {
		// all permissions required to dereference the URL
		checkURLPermission(url);
		return new ImageImpl(url);
	}

	/**
	 * @see java.awt.Toolkit#createImage(java.awt.image.ImageProducer)
	 */
	public Image createImage(ImageProducer producer) {
		return new ImageImpl(producer);
	}

	/**
	 * @see java.awt.Toolkit#createImage(byte[], int, int)
	 */
	public Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		return new ImageImpl(imageData, imageOffset, imageLength);
	}

	/**
	 * The width and height are not used; the result is true only when the image already has a
	 * primitive peer, otherwise the peer is requested with the observer and false is returned, as
	 * it also is for images that yield no IImageImpl.
	 */
	public boolean prepareImage(Image image, int width, int height, ImageObserver observer) {
		IImageImpl imageImpl = BufferedImageHandler.createIImageImpl(image);
		if (imageImpl != null) {
			if (imageImpl.getPrimitiveImagePeer() != null) {
				return true;
			}

			imageImpl.getImagePeer( observer );
		}
		return false;
	}
	
	public int checkImage(Image image, int width, int height, ImageObserver observer) {
		IImageImpl imageImpl = BufferedImageHandler.createIImageImpl(image);
		if (imageImpl != null) {
			if (imageImpl.getPrimitiveImagePeer() != null) {
				// Reports ALLBITS, ERROR|ABORT or 0, never partial progress flags.
				return ImageObserver.ALLBITS;
			}
			// An errored image reports ERROR|ABORT; an image still loading, or one that yields no
			// IImageImpl, reports 0.
			if (imageImpl.getStatus() == IImageImpl.ERRORED) {
				return ImageObserver.ERROR | ImageObserver.ABORT;
			}
		}

		return 0;
	}

	public void beep() {
		getDisplay().beep();
	}

	/**
	 * Synchronized so concurrent first calls create a single ClipboardImpl; the permission check
	 * still runs on every call.
	 */
	synchronized public Clipboard getSystemClipboard() {
		if (GraphicsEnvironment.isHeadless()) {
			throw new HeadlessException();
		}
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) {
			sm.checkPermission(new AWTPermission("accessClipboard"));
		}
		
		if (clipboard == null) {
			clipboard = new ClipboardImpl();
		}
		
		return clipboard;
	}

	public boolean isDisplayThread() {
		// Always false when headless, since display is then null.
		return display != null && display.isValidPeerThread();
	}

	protected EventQueue getSystemEventQueueImpl() {
		// Normally already set by the constructor; the lazy branch only covers a null field.
		if (eventQueue == null){
			eventQueue = new EventQueue();
		}
		return eventQueue;
	}
}
