package com.ibm.oti.xlet;

import java.util.EventListener;

/**
 * Told by the XletApplicationManager when xlets are added, removed or change state.
 * 
 */
public interface XletListener extends EventListener {
	void xletAdded(XletApplication xlet);

	void xletRemoved(XletApplication removedXlet, XletApplication nextXlet);

	/**
	 * newState is one of the four shared XletState objects, compared with ==.
	 */
	void xletStateChanged(XletApplication xlet, XletState newState);
}
