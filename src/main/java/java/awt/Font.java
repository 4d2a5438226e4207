package java.awt;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.metal.graphics.FontPeer;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A font by name, style and point size. Its native font is made on first use, with the style bits
 * plus extraUglStyles.
 */
public class Font implements Serializable {
	private static final long serialVersionUID = -4206021311591459213L;

	public static final int PLAIN = 0;
	public static final int BOLD = 1;
	public static final int ITALIC = 2;

	protected String name;
	protected int style;
	protected int size;

	/**
	 * Native style bits beyond bold and italic: 0x8 underline, 0x10 strikethrough. They must be
	 * set before the peer is first asked for.
	 */
	transient int extraUglStyles;

	private transient FontPeer peer;

	/**
	 * Native fonts by name, style bits and size.
	 */
	private static Hashtable peers = new Hashtable();

	public Font(String name, int style, int size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}

	/**
	 * Wraps an existing native font, such as a control's default font; the native layer gives no
	 * description of it, so it is described as the default font, Dialog plain 12.
	 */
	Font(FontPeer peer) {
		this("Dialog", PLAIN, 12);
		// This peer is not put in the shared table, so it is never handed to other fonts.
		this.peer = peer;
	}

	/**
	 * The logical font names.
	 */
	public static String[] getFontList() {
		return new String[] {"Dialog", "SansSerif", "Serif", "Monospaced", "DialogInput"};
	}

	/**
	 * Reads "name-style-size", "name-style", "name-size" or "name" (spaces may stand for the
	 * dashes); style is plain, bold, italic or bolditalic. Missing parts give Dialog, plain, 12.
	 */
	public static Font decode(String str) {
		String name = str == null ? "" : str;
		int style = PLAIN;
		int size = 12;
		// Whichever separator comes last is used, e.g. "Serif-bold-14" gives Serif, BOLD, 14.
		char separator = name.lastIndexOf('-') > name.lastIndexOf(' ') ? '-' : ' ';
		int i = name.lastIndexOf(separator);
		if (i >= 0) {
			try {
				// A last part that is not a number is left for the style check.
				size = Integer.parseInt(name.substring(i + 1));
				name = name.substring(0, i);
				i = name.lastIndexOf(separator);
			} catch (NumberFormatException e) {
				// no size given
			}
		}
		if (i >= 0) {
			String styleName = name.substring(i + 1).toLowerCase();
			int found = styleName.equals("plain") ? PLAIN : styleName.equals("bold") ? BOLD
					: styleName.equals("italic") ? ITALIC : styleName.equals("bolditalic") ? BOLD | ITALIC : -1;
			// An unknown style word stays part of the name, e.g. "Serif-heavy" is the name
			// "Serif-heavy", plain.
			if (found != -1) {
				style = found;
				name = name.substring(0, i);
			}
		}
		// A null or empty string, or one like "-12", leaves no name and gives Dialog.
		return new Font(name.length() == 0 ? "Dialog" : name, style, size);
	}

	public String getName() {
		return name;
	}

	public String getFamily() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public int getStyle() {
		return style;
	}

	/**
	 * The native font, made on first use on the toolkit's display and shared by all fonts of the
	 * same name, style bits and size, since fonts are made freely (a default one per Graphics) and
	 * their handles are never freed.
	 */
	public FontPeer getPeer() {
		if (peer == null) {
			// For example bold underlined Dialog 12 has the key "Dialog-9-12" (1 | 8 = 9).
			String key = name + '-' + (style | extraUglStyles) + '-' + size;
			// The table lock keeps two threads from making two native fonts for one key.
			synchronized (peers) {
				peer = (FontPeer) peers.get(key);
				if (peer == null) {
					peer = new FontPeer(Util.getDisplay(), name, style | extraUglStyles, size);
					peers.put(key, peer);
				}
			}
		}
		return peer;
	}

	/**
	 * The native style bits count too, so an underlined font differs from the plain one.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Font)) {
			return false;
		}
		Font font = (Font) obj;
		return font.name.equals(name) && font.style == style && font.size == size
				&& font.extraUglStyles == extraUglStyles;
	}

	public int hashCode() {
		// extraUglStyles is left out, so fonts that differ only in it share a hash code, which
		// equals allows.
		return name.hashCode() ^ style ^ size;
	}
}
