// Stand-in for the native widget layer, which is a device and renderer that can't be had here:
// it only keeps plain state so the project's code runs without a screen.
package com.ibm.ugl.eswt;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One object of the stand-in host (display, widget, GC, color, font, cursor, image or sound) and the
 * handle table that both OS classes share. Callers hold the lock of com.ibm.ugl.eswt.OS.class.
 */
public class HostObject {
	public static final int DISPLAY = 1, SHELL = 2, COMPOSITE = 3, PUSH = 4, CHECK = 5, RADIO = 6, LABEL = 7,
			LIST = 8, CHOICE = 9, SCROLLBAR = 10, TEXT = 11, MENU = 12, MENUITEM = 13, GC = 14, COLOR = 15,
			FONT = 16, CURSOR = 17, IMAGE = 18, SOUND = 19;

	private static Hashtable table = new Hashtable();
	private static int lastHandle;

	public int handle;
	public int kind;
	public int style;
	public HostObject parent;
	/** Child widgets, menus and menu items; for siblings the first is on top. */
	public Vector children = new Vector();
	/** The object attached by Widget_SetData: the receiver of callbacks. */
	public Object data;

	public int[] bounds = new int[4];
	public boolean visible, enabled = true;
	public int font, foreground, foregroundRGB = -1, backgroundRGB = -1;
	/** Label, title, text, menu item label or font name. */
	public String text = "";
	public String shortcut;
	public int accelerator;
	public boolean editable = true;

	public Vector items = new Vector();
	/** List: one Boolean per item. */
	public Vector itemSelected = new Vector();
	public boolean multiple;
	public int selection = -1;

	public int orientation;

	public boolean minimized;
	public int menuBar, content;
	public int[] shownAt;

	/** GC state. */
	public int lineWidth, cap, join;
	public int[] clip;
	public boolean xor;

	/** Color RGB; font size; cursor type (in style). */
	public int rgb, size;
	public int width, height;
	public int[] pixels;
	public byte[] sound;
	public boolean playing, looping;

	/**
	 * Makes an object with a fresh handle; with a parent it is inserted among the parent's children
	 * at index (-1 appends).
	 */
	public HostObject(int kind, int style, HostObject parent, int index) {
		this.kind = kind;
		this.style = style;
		this.parent = parent;
		if (parent != null) {
			parent.children.insertElementAt(this, index < 0 || index > parent.children.size() ? parent.children.size() : index);
		}
		handle = ++lastHandle;
		table.put(Integer.valueOf(handle), this);
	}

	/**
	 * The live object of that handle, or null for 0, unknown or disposed handles.
	 */
	public static HostObject get(int handle) {
		return (HostObject) table.get(Integer.valueOf(handle));
	}

	/**
	 * A new GC, drawing on a control or an image.
	 */
	public static int newGraphics() {
		return new HostObject(GC, 0, null, -1).handle;
	}

	/**
	 * Drops this object and its children from the table and unlinks it from its parent.
	 */
	public void dispose() {
		for (int i = children.size() - 1; i >= 0; i--) {
			((HostObject) children.elementAt(i)).dispose();
		}
		if (parent != null) {
			parent.children.removeElement(this);
		}
		table.remove(Integer.valueOf(handle));
	}
}
