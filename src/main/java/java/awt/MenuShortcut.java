package java.awt;

import java.awt.event.KeyEvent;
import java.io.Serializable;

/**
 * A class used to specify keyboard shortcuts in derivatives of
 * the {@link MenuItem} class, including {@link CheckboxMenuItem}.
 * Note that this class provides for Keycodes only, not for ascii chars.
 *
 */
public class MenuShortcut implements Serializable {
	
	static final long serialVersionUID = 143448358473180225L;

	int key;
	
	boolean usesShift;
	
	/**
	 * Constructs a MenuShortcut for the given virtual key code,
	 * without the shift modifier.
	 * @see java.awt.event.KeyEvent
	 */
	public MenuShortcut(int key) {
	    this(key, false);
	}

	public MenuShortcut(int key, boolean useShiftModifier) {
	    this.key = key;
	    usesShift = useShiftModifier;
	}

	/**
	 * Returns the virtual key code for this MenuShortcut.
	 * @return an integer corresponding to the keypad key code.
	 * @see java.awt.event.KeyEvent
	 */
	public int getKey() {
	    return key;
	}
	
	/**
	 * Indicates whether the shift modifier is used.
	 */
	public boolean usesShiftModifier() {
	    return usesShift;
	}
	
	/**
	 * Returns true if this MenuShortcut holds the same key code and the
	 * same shift modifier as <code>s</code>.
	 * @param s The {@link MenuShortcut} object to be compared with
	 * <code>this</code>.
	 * @return Whether or not the two shortcut keys
	 * and modifiers are equal.
	 */
	public boolean equals(MenuShortcut s) {
	    if (s == null) {
			return false;
	    }

	    if (this == s) return true ;
	    
	    // Equality looks only at the key code and the shift flag.
	    if ((this.key == s.getKey()) && (this.usesShift == s.usesShiftModifier())) {
			return true;
	    }

	    return false;
	}
	
	/**
	 * Returns true only if Object s is an instance of
	 * MenuShortcut and <code>equals(MenuShortcut)</code> returns true.
	 * @param s The {@link Object} to be compared with <code>this</code>.
	 * @return Whether or not <code>s</code> is a {@link MenuShortcut}
	 * and if the objects are alike.
	 */
	public boolean equals(Object s) {
	    if (s == null) {
			return false;
	    }

	    if (this == s) return true ;
	    
	    if (!(s instanceof MenuShortcut)) {
			return false;
	    }

	    return equals((MenuShortcut)s);
	}
	
	/**
	 * Return the hashcode for a MenuShortcut, which is the
	 * key code, plus one if the shift modifier is used.
	 * @return the integer representing the main key + shift modified.
	 */
	public int hashCode() {
	    // This is consistent with equals, because equal shortcuts share key and shift. Key 65 with
	    // shift and key 66 without both hash to 66; equals still tells them apart.
	    return usesShift ? key  + 1 : key;
	}
	
	/**
	 * Returns the portable string representation of this MenuShortcut.
	 * @return the {@link Toolkit}'s label for the shortcut key,
	 * and this particular {@link MenuShortcut}'s shift modifier. 
	 */
	public String toString() {
	    String keyName = "";
	    if (usesShift) {
			// Ctrl always appears in the text, matching the control bit that
			// MenuItem.setAccelerator always sets. With default properties, key 65 with shift
			// gives "Ctrl+Shift+A".
			keyName += Toolkit.getProperty("AWT.control", "Ctrl") + "+";
			keyName += Toolkit.getProperty("AWT.shift", "Shift") + "+";
	    } else {
			keyName += Toolkit.getProperty("AWT.control", "Ctrl") + "+";
	    }
	    keyName += KeyEvent.getKeyText(key);

	    return keyName;
	}
	
	protected String paramString() {
	    String str = toString();
			// The shift flag is appended even though toString already names Shift.
			if (usesShift) {
				str += ",usesShiftModifier";
	    }
	    return str;
	}
}
