package com.ibm.oti.awt.metal;

/**
 * Base of every peer that holds a native handle; 0 means none or released.
 */
public abstract class NativeObject {
	public int fPeerHandle;

	public NativeObject(int handle) {
		fPeerHandle = handle;
	}

	/**
	 * Forgets the handle; subclasses free it natively first.
	 */
	public void dispose() {
		// Frees nothing natively; a second call only sets 0 again.
		fPeerHandle = 0;
	}
}
