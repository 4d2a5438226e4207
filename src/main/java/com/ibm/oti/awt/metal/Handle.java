package com.ibm.oti.awt.metal;

/**
 * A mutable box for a native handle, 0 meaning none. Graphics objects lock on it and keep it in
 * sets while its value changes, so equals and hashCode stay those of the object.
 */
public class Handle {
	/**
	 * Holds 0 until a graphics handle is made, and again after it is disposed.
	 */
	public int value;
}
