package com.ibm.oti.awt;

/**
 * A native key code with its character and dead character, as Util.convertAWTToNativeKey gives it.
 */
public class TranslatedKey {
	public int nativeKeycode;
	public char nativeChar;
	public char deadChar;

	/**
	 * The three values are stored as given, without checks.
	 */
	public TranslatedKey(int nativeKeycode, char nativeChar, char deadChar) {
		this.nativeKeycode = nativeKeycode;
		this.nativeChar = nativeChar;
		this.deadChar = deadChar;
	}
}
