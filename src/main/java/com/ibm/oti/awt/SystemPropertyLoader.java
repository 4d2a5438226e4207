package com.ibm.oti.awt;

import java.util.Hashtable;

/**
 * Puts the AWT implementation's settings into the table the system properties are built from.
 */
public final class SystemPropertyLoader {
	private SystemPropertyLoader() {
	}

	/**
	 * Replaces any values already stored under these two keys.
	 */
	public static void load(Hashtable properties) {
		properties.put("awt.toolkit", "java.awt.ToolkitImpl");
		properties.put("awt.image.incrementalDraw", "false");
	}
}
