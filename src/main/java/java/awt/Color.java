package java.awt;

import com.ibm.oti.awt.Util;
import com.ibm.ugl.eswt.OS;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * An sRGB colour with alpha, held as one ARGB int. Its native colour handle is made on first use.
 */
public class Color implements Serializable {
	private static final long serialVersionUID = 118526816881161077L;

	public static final Color white = new Color(255, 255, 255);
	public static final Color WHITE = white;
	public static final Color lightGray = new Color(192, 192, 192);
	public static final Color LIGHT_GRAY = lightGray;
	public static final Color gray = new Color(128, 128, 128);
	public static final Color GRAY = gray;
	public static final Color darkGray = new Color(64, 64, 64);
	public static final Color DARK_GRAY = darkGray;
	public static final Color black = new Color(0, 0, 0);
	public static final Color BLACK = black;
	public static final Color red = new Color(255, 0, 0);
	public static final Color RED = red;
	public static final Color pink = new Color(255, 175, 175);
	public static final Color PINK = pink;
	public static final Color orange = new Color(255, 200, 0);
	public static final Color ORANGE = orange;
	public static final Color yellow = new Color(255, 255, 0);
	public static final Color YELLOW = yellow;
	public static final Color green = new Color(0, 255, 0);
	public static final Color GREEN = green;
	public static final Color magenta = new Color(255, 0, 255);
	public static final Color MAGENTA = magenta;
	public static final Color cyan = new Color(0, 255, 255);
	public static final Color CYAN = cyan;
	public static final Color blue = new Color(0, 0, 255);
	public static final Color BLUE = blue;

	private static final double FACTOR = 0.7;

	/**
	 * ARGB.
	 */
	int value;

	private transient int peer;

	/**
	 * Native colour handles by RGB.
	 */
	private static Hashtable peers = new Hashtable();

	public Color(int r, int g, int b) {
		this(r, g, b, 255);
	}

	public Color(int r, int g, int b, int a) {
		// Each component keeps its low 8 bits, so out-of-range values wrap instead of being
		// refused: 256 gives 0 and -1 gives 255.
		value = (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
	}

	/**
	 * The alpha is set to 255 whatever the top byte holds.
	 */
	public Color(int rgb) {
		// new Color(0x00123456) holds 0xff123456.
		value = 0xff000000 | rgb;
	}

	public int getRed() {
		return (value >> 16) & 0xff;
	}

	public int getGreen() {
		return (value >> 8) & 0xff;
	}

	public int getBlue() {
		return value & 0xff;
	}

	public int getAlpha() {
		// >> extends the sign: 0xff000000 >> 24 is -1, and the mask makes it 255.
		return (value >> 24) & 0xff;
	}

	public int getRGB() {
		return value;
	}

	/**
	 * Each component divided by 0.7; black becomes a dark grey so that it can get brighter.
	 */
	public Color brighter() {
		int r = getRed();
		int g = getGreen();
		int b = getBlue();
		// (int) (1.0 / 0.3) is 3.
		int i = (int) (1.0 / (1.0 - FACTOR));
		if (r == 0 && g == 0 && b == 0) {
			return new Color(i, i, i, getAlpha());
		}
		// Components 1 and 2 are raised to 3 first, since 1 / 0.7 truncates back to 1 and would
		// never change; 3 / 0.7 gives 4.
		if (r > 0 && r < i) r = i;
		if (g > 0 && g < i) g = i;
		if (b > 0 && b < i) b = i;
		// Capped at 255: 200 / 0.7 is 285, which becomes 255. Alpha is kept.
		return new Color(Math.min((int) (r / FACTOR), 255), Math.min((int) (g / FACTOR), 255),
				Math.min((int) (b / FACTOR), 255), getAlpha());
	}

	/**
	 * Each component multiplied by 0.7.
	 */
	public Color darker() {
		// Truncated: 255 * 0.7 is 178.5, which becomes 178.
		return new Color((int) (getRed() * FACTOR), (int) (getGreen() * FACTOR),
				(int) (getBlue() * FACTOR), getAlpha());
	}

	public boolean equals(Object obj) {
		// Alpha takes part, so the same RGB with a different alpha is not equal.
		return obj instanceof Color && ((Color) obj).value == value;
	}

	public int hashCode() {
		return value;
	}

	/**
	 * The native colour handle on the toolkit's display, made on first use and shared by all
	 * colours of the same RGB, since colours are made freely (brighter, darker, XOR) and their
	 * handles are never freed.
	 */
	public int getPeer() {
		if (peer == 0) {
			// The key leaves out alpha, so colours differing only in alpha share one handle.
			Integer rgb = Integer.valueOf(value & 0xFFFFFF);
			// Two threads may both find peer 0, but under this lock both get the same shared
			// handle.
			synchronized (peers) {
				Integer handle = (Integer) peers.get(rgb);
				if (handle == null) {
					handle = Integer.valueOf(OS.Color_New(Util.getDisplay().fPeerHandle, getRed(), getGreen(), getBlue()));
					peers.put(rgb, handle);
				}
				peer = handle.intValue();
			}
		}
		return peer;
	}
}
