package com.ibm.oti.awt;

import com.ibm.oti.awt.metal.widgets.Display;

/**
 * Implemented by the toolkit that owns the native display.
 */
public interface IToolkitImpl {
	/**
	 * Gives the native display of the running toolkit.
	 */
	public Display getDisplay();
}
