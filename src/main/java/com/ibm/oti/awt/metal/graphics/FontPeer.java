package com.ibm.oti.awt.metal.graphics;

import com.ibm.oti.awt.metal.NativeObject;
import com.ibm.ugl.eswt.OS;

/**
 * A native font, either an existing handle (a control's default font) or one made by Font. Font
 * handles are never freed.
 */
public class FontPeer extends NativeObject {

	public FontPeer(int fontHandle) {
		super(fontHandle);
	}

	/**
	 * Creates a native font; style holds the Font style bits plus 0x8 underline and 0x10
	 * strikeout.
	 */
	public FontPeer(Device device, String name, int style, int size) {
		// The device must already hold its native handle, which is passed as it stands.
		super(OS.Font_New(device.fPeerHandle, name, style, size));
	}

	/**
	 * Each metric is asked of the native font on every call.
	 */
	public int getAscent() {
		return OS.Font_GetAscent(fPeerHandle);
	}

	public int getDescent() {
		return OS.Font_GetDescent(fPeerHandle);
	}

	public int getLeading() {
		return OS.Font_GetLeading(fPeerHandle);
	}

	public int charWidth(char c) {
		// Measured as a one-character string through the same native call as stringWidth.
		return OS.Font_GetStringWidth(fPeerHandle, String.valueOf(c));
	}

	public int stringWidth(String s) {
		return OS.Font_GetStringWidth(fPeerHandle, s);
	}
}
