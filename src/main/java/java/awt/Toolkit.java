package java.awt;

import com.ibm.oti.awt.Util;

import java.awt.datatransfer.Clipboard;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * The default toolkit is the class that the awt.toolkit property names; Util sets it to
 * java.awt.ToolkitImpl.
 */
public abstract class Toolkit {
	private static Toolkit toolkit;
	private static boolean loaded;

	protected Toolkit() {
	}

	/**
	 * Loading the toolkit class can come back here on the same thread (its static initializer
	 * reaches Util and the native library), so the instance is checked again before it is made.
	 * The property is still unset when the call comes from inside Util's own initializer.
	 */
	public static synchronized Toolkit getDefaultToolkit() {
		if (toolkit == null) {
			Util.reference();
			String name = Util.getStringProperty("awt.toolkit", "java.awt.ToolkitImpl");
			try {
				Class toolkitClass = Class.forName(name);
				// This null test keeps an instance that a nested call made while the class was
				// loading, so only one toolkit is ever stored.
				if (toolkit == null) toolkit = (Toolkit) toolkitClass.newInstance();
			} catch (Exception e) {
				// Any failure, such as a missing class, a failed constructor or a class that is
				// not a Toolkit, becomes an AWTError that names the class.
				throw new AWTError("Toolkit not created: " + name + " (" + e + ")");
			}
		}
		return toolkit;
	}

	/**
	 * Loads the JDK's native AWT library once, for the JDK geometry and event classes.
	 */
	static void loadLibraries() {
		if (!loaded) {
			// Set before the load, so a failing loadLibrary is not tried again and only the first
			// caller sees its error.
			loaded = true;
			// Run privileged so that only this class's permissions decide the load, not those of
			// whatever code called it.
			AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					System.loadLibrary("awt");
					return null;
				}
			});
		}
	}

	/**
	 * The default texts are the ones used; no localized table is kept.
	 */
	public static String getProperty(String key, String defaultValue) {
		return defaultValue;
	}

	/**
	 * The native shells can only be restored and minimized.
	 */
	public boolean isFrameStateSupported(int state) {
		// Every other state, including MAXIMIZED_BOTH, answers false.
		return state == Frame.NORMAL || state == Frame.ICONIFIED;
	}

	protected abstract EventQueue getSystemEventQueueImpl();

	public abstract Dimension getScreenSize();

	public abstract int getScreenResolution();

	public abstract ColorModel getColorModel();

	public abstract String[] getFontList();

	public abstract FontMetrics getFontMetrics(Font font);

	public abstract void sync();

	public abstract Image getImage(String fileName);

	public abstract Image getImage(URL url);

	public abstract Image createImage(String fileName);

	public abstract Image createImage(URL url);

	public abstract Image createImage(ImageProducer producer);

	public abstract Image createImage(byte[] imageData, int imageOffset, int imageLength);

	public abstract boolean prepareImage(Image image, int width, int height, ImageObserver observer);

	public abstract int checkImage(Image image, int width, int height, ImageObserver observer);

	public abstract void beep();

	public abstract Clipboard getSystemClipboard();
}
