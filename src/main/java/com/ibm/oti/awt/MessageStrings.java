package com.ibm.oti.awt;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the user-visible texts of the AWT and the Xlet application manager, read from
 * com/ibm/oti/awt/ExternalMessages.properties. Never throws: when the bundle or a key is missing
 * the key itself is returned.
 */
public final class MessageStrings {

	private static ResourceBundle bundle;

	static {
		try {
			// A missing bundle throws a RuntimeException here. It leaves bundle null instead of
			// failing class initialization.
			bundle = ResourceBundle.getBundle("com.ibm.oti.awt.ExternalMessages"); //$NON-NLS-1$
		} catch (RuntimeException e) {
			// no bundle: every lookup answers with its key
		}
	}

	private MessageStrings() {
	}

	/**
	 * Returns the text for the given key, or the key if there is none.
	 */
	public static String getString(String key) {
		if (bundle != null) {
			try {
				return bundle.getString(key);
			} catch (MissingResourceException e) {
			}
		}
		return key;
	}

	/**
	 * Returns the text for the given key with {0} replaced by the argument.
	 */
	public static String getFormattedString(String key, Object arg) {
		// The single argument becomes args[0].
		return getFormattedString(key, new Object[] {arg});
	}

	/**
	 * Returns the text for the given key with each {n} replaced by args[n].
	 */
	public static String getFormattedString(String key, Object[] args) {
		String format = getString(key);
		// This is plain text replacement, not MessageFormat: quotes and forms like {0,number} stay
		// as written, and null shows as "null". The replacements are done in order, so with args
		// {"{1}", "x"}, "{0}" becomes "{1}" and then "x".
		for (int i = 0; i < args.length; i++) {
			format = format.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return format;
	}
}
