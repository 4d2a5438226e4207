package java.awt;

import com.ibm.oti.awt.Util;
import com.ibm.ugl.eswt.OS;

import java.io.Serializable;

/**
 * One of the predefined mouse cursors; its native cursor is made on first use.
 */
public class Cursor implements Serializable {
	private static final long serialVersionUID = 8028237497568985504L;

	public static final int DEFAULT_CURSOR = 0;
	public static final int CROSSHAIR_CURSOR = 1;
	public static final int TEXT_CURSOR = 2;
	public static final int WAIT_CURSOR = 3;
	public static final int SW_RESIZE_CURSOR = 4;
	public static final int SE_RESIZE_CURSOR = 5;
	public static final int NW_RESIZE_CURSOR = 6;
	public static final int NE_RESIZE_CURSOR = 7;
	public static final int N_RESIZE_CURSOR = 8;
	public static final int S_RESIZE_CURSOR = 9;
	public static final int W_RESIZE_CURSOR = 10;
	public static final int E_RESIZE_CURSOR = 11;
	public static final int HAND_CURSOR = 12;
	public static final int MOVE_CURSOR = 13;

	/**
	 * Indexed by type 0..13; filled lazily.
	 */
	private static Cursor[] predefined = new Cursor[14];

	int type;

	private transient int peer;

	/**
	 * Not checked and not shared, unlike getPredefinedCursor; each instance makes its own native
	 * cursor.
	 */
	public Cursor(int type) {
		this.type = type;
	}

	/**
	 * One shared instance per type; a type outside 0..13 is refused.
	 */
	public static Cursor getPredefinedCursor(int type) {
		if (type < DEFAULT_CURSOR || type > MOVE_CURSOR) {
			throw new IllegalArgumentException("illegal cursor type");
		}
		// Locks the array, so concurrent callers get the same instance.
		synchronized (predefined) {
			if (predefined[type] == null) {
				predefined[type] = new Cursor(type);
			}
			return predefined[type];
		}
	}

	public static Cursor getDefaultCursor() {
		return getPredefinedCursor(DEFAULT_CURSOR);
	}

	public int getType() {
		return type;
	}

	/**
	 * The native cursor handle on the toolkit's display, made on first use and kept.
	 */
	public int getPeer() {
		if (peer == 0) {
			// 0 marks a handle not made yet; the handle is never freed here.
			peer = OS.Cursor_New(Util.getDisplay().fPeerHandle, type);
		}
		return peer;
	}
}
