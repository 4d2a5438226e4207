/*
 * Supplies font measurements by querying the font's peer. Ascent, descent, leading and height are
 * copied into fields at construction and again after deserialization. Widths of characters 0 to
 * 255 are fetched once, on first use, and cached. Other characters and whole strings go to the
 * peer on every call.
 */
package java.awt;

import com.ibm.oti.awt.metal.graphics.FontPeer;

import java.io.IOException;
import java.io.ObjectInputStream;

class FontMetricsImpl extends FontMetrics {
	/**
	 * Transient, so readObject refills them through initialize rather than from the stream.
	 */
	transient int ascent, descent, leading, height;

	transient int[] widths;

	protected FontMetricsImpl(Font font) {
		super(font);
		initialize();
	}

	public static FontMetricsImpl createFromFont(Font font) {
		return new FontMetricsImpl(font);
	}

	public int charWidth(char aChar) {
		if (aChar > 255 || aChar < 0)
			return getFont().getPeer().charWidth(aChar);
		return getWidths()[aChar];
	}

	public int getAscent() {
		return ascent;
	}

	public int getDescent() {
		return descent;
	}

	public int getHeight() {
		return height;
	}

	public int getLeading() {
		return leading;
	}

	public int getMaxAdvance() {
		return super.getMaxAdvance();
	}

	/**
	 * Builds the 256-entry table on first call, indexed by character code. It is synchronized so
	 * concurrent first calls cannot interleave while the table is being filled.
	 */
	public synchronized int[] getWidths() {
		if (widths != null)
			return widths;

		widths = new int[256];
		for (int i = 0; i < 256; i++) {
			widths[i] = getFont().getPeer().charWidth((char) i);
		}
		return widths;
	}

	/**
	 * Two instances are equal, and hash alike, exactly when their fonts are equal.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof FontMetricsImpl))
			return false;
		FontMetricsImpl fm = (FontMetricsImpl) obj;
		return (getFont().equals(fm.getFont()));
	}

	public int hashCode() {
		return getFont().hashCode();
	}

	void initialize() {
		FontPeer peer = getFont().getPeer();
		ascent = peer.getAscent();
		descent = peer.getDescent();
		leading = peer.getLeading();
		height = super.getHeight();
	}

	private void readObject(ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
		stream.defaultReadObject();
		initialize();
	}

	public int stringWidth(String string) {
		if (string == null)
			throw new NullPointerException();
		// An empty string returns 0 without asking the peer.
		if ("".equals(string))
			return 0;
		return getFont().getPeer().stringWidth(string);
	}
}
