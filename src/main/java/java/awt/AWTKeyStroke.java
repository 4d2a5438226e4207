/*
 * Builds key-stroke values and shares one instance per distinct stroke. A stroke is either a typed
 * character or a key code with a press or release flag, plus modifier bits. Every factory ends in
 * the private four-argument getAWTKeyStroke, which creates a blank instance of factoryClass by
 * reflection, fills its fields and normalizes the modifiers, then looks it up in cachedKeyStrokes.
 * The lookup relies on equals and hashCode, so equal strokes come back as the same object. String
 * input is split into modifier words, an optional "typed", "pressed" or "released", and a key name
 * read from KeyEvent by reflection. readResolve sends deserialized strokes through the same cache.
 */
package java.awt;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class AWTKeyStroke implements Serializable {
   
   /**
    * Default Constructor, for use by Serialization and Factories
    */
   AWTKeyStroke() {
      // Placeholder values only: the factory path overwrites all four fields right after it
      // creates the instance with newInstance.
      this('\uffff', 0, 0, false);
   }
   
   /**
    * General Constructor, for use by Factories
    * Only char versions should set the charArg.  All others should use an undefined key code of 0
    */
   AWTKeyStroke(char charArg, int intArg, int modifiers, boolean released) {
      this.keyChar = charArg;
      this.keyCode = intArg;
      this.modifiers = modifiers;
      this.onKeyRelease = released;
   }
      
	private static final long serialVersionUID = -6430539691155161871L;
	/**
	 * Maps each stroke to its shared instance, which is stored as both key and value.
	 */
	static Hashtable cachedKeyStrokes= new Hashtable();
   /**
    * Class instantiated for new strokes; it stays null until the first lookup or registration.
    */
   static Class factoryClass;
   static Hashtable modifierTable;
   char keyChar;
   int keyCode;
   int modifiers;
   boolean onKeyRelease;
   
   private static void registerSubclass(Class subclass) {
      if (subclass == null) {
         throw new IllegalArgumentException("subclass cannot be null");
      }
      if (!validSubclass(subclass)) {
         throw new ClassCastException("subclass is not derived from AWTKeyStroke");
      }
      // The cache is cleared before the factory changes, so later lookups build instances of the
      // new class instead of returning cached ones of the old class.
      cachedKeyStrokes.clear();
      factoryClass = subclass;
   }
   
   private static boolean validSubclass(Class subclass) {
      Class KSClass = null;
		try {
			KSClass = Class.forName("java.awt.AWTKeyStroke");
		} catch (ClassNotFoundException e) {
						e.printStackTrace();
		}
      // isAssignableFrom is true for AWTKeyStroke itself as well as for any subclass.
      return KSClass.isAssignableFrom(subclass);

   }
   
   public static AWTKeyStroke getAWTKeyStroke(char keyChar) {
      return getAWTKeyStroke(new Character(keyChar), 0);
      
   }
   
   public static AWTKeyStroke getAWTKeyStroke(Character keyChar,int modifiers) {
      if (keyChar != null) {
         // A key code of 0 makes the private factory keep the character, giving a typed stroke
         // with no release flag.
         return getAWTKeyStroke(0, keyChar.charValue(), modifiers, false);
      } else {
         throw new IllegalArgumentException("keyChar cannot be null");
      }
   }
   
   public static AWTKeyStroke getAWTKeyStroke(int keyCode,int modifiers,boolean onKeyRelease) {
      return getAWTKeyStroke(keyCode, '\uffff', modifiers, onKeyRelease);
   }
   
   public static AWTKeyStroke getAWTKeyStroke(int keyCode, int modifiers) {
      return getAWTKeyStroke(keyCode, modifiers, false/*onKeyRelease*/); 
   }
   
   public static AWTKeyStroke getAWTKeyStrokeForEvent(KeyEvent event) {
      // Only KEY_RELEASED sets the flag; pressed and typed events both map to a non-release
      // stroke.
      boolean onKeyRelease = false;
      if (event.getID() == KeyEvent.KEY_RELEASED) {
         onKeyRelease = true;
      }
        // Both code and character are passed on; the private factory keeps the character only when
        // the code is 0, as it is for typed events.
        return getAWTKeyStroke(event.getKeyCode(),event.getKeyChar(),event.getModifiers(),onKeyRelease);
   }
   
   /*
    * Private Method to create keystroke
    * Anyone calling must check keyCode and keyChar parameters
    */
   private static AWTKeyStroke getAWTKeyStroke(int keyCode, char keyChar, int modifiers, boolean onKeyRelease) {
      // build a test instance, then use a cached copy with the same values if there is one
      AWTKeyStroke testKS = getKeyStrokeInstance();
      // A nonzero code discards the character, so two events with the same code but different
      // characters compare equal.
      if (keyCode != 0) {
         testKS.keyChar = '\uffff';
      } else {
         testKS.keyChar = keyChar;
      }
      testKS.keyCode = keyCode;
      testKS.modifiers = adjustModifiers(modifiers);
      testKS.onKeyRelease = onKeyRelease;
      
      // Example: keyCode 10 with modifiers 2 hashes to 10 & 2 = 2; if an equal stroke is already
      // stored, this fresh instance is dropped.
      AWTKeyStroke cachedKS = (AWTKeyStroke) cachedKeyStrokes.get(testKS);
      if (cachedKS != null) {
         return cachedKS;
      } else {
         cachedKeyStrokes.put(testKS, testKS);
         return testKS;
      }
       
   }
   
   public static AWTKeyStroke getAWTKeyStroke(String keyString) {
      String token = null;
      int modifiers = 0;
      boolean onKeyRelease = false;
      if (keyString == null) {
         throw new IllegalArgumentException("String cannot be null");
      }
      StringTokenizer tokenizer = new StringTokenizer(keyString);
      if (!tokenizer.hasMoreElements()) {
         throw new IllegalArgumentException("String formatted incorrectly");
      }
      // This call also fills the static modifierTable field that the loop below reads directly, so
      // it must come before the loop.
      Hashtable modifierSet = getModifierTable();
      Set modifierSymbols = modifierSet.keySet();
        
      // go through the string and identify the modifier keys
      boolean isModifierKey = true;
      // Leading tokens found in the table are ORed into modifiers; the first token that is not a
      // modifier ends the loop and stays in token. Example: "ctrl shift released A" ORs two
      // entries, then stops at "released".
      while (isModifierKey && tokenizer.hasMoreElements()) {
         token = tokenizer.nextToken();
         if (modifierSymbols.contains(token)) {
            modifiers |= ((Integer) modifierTable.get(token)).intValue();
         } else {
            isModifierKey = false;
         }
      }
      // now I have a character or VK_ value with any modifier keys
      // identify what type it is
      
      // if it is char, the next token must finish the string
      if (token.equals("typed")) {
         if (!tokenizer.hasMoreElements()) {
            throw new IllegalArgumentException("String formatted incorrectly");
         }
         // get the next token
         token = tokenizer.nextToken();
         if (tokenizer.hasMoreElements()) {
            throw new IllegalArgumentException("String formatted incorrectly");
         }
         // have a char
         return getAWTKeyStroke(new Character(token.charAt(0)), modifiers);
      }
      // for everything else, there must be another token or string is formatted incorrectly
      else if (token.equals("released")) {
         onKeyRelease = true;
         if (!tokenizer.hasMoreElements()) {
            throw new IllegalArgumentException("String formatted incorrectly");
         }
         token = tokenizer.nextToken();
      } else if (token.equals("pressed")) {
         if (!tokenizer.hasMoreElements()) {
            throw new IllegalArgumentException("String formatted incorrectly");
         }
         token = tokenizer.nextToken();
      }
      
      // With no "pressed" or "released", as in "ctrl A", the stroke is a press. A string made only
      // of modifiers leaves the last modifier word in token, which is then looked up as a key
      // name.
      if (tokenizer.hasMoreElements()) {
         throw new IllegalArgumentException("String formatted incorrectly");
      }
      return getAWTKeyStroke(getVKValue(token), modifiers, onKeyRelease);
   }
   
   /**
    * Compares all four fields; the cache and readResolve depend on this matching exactly when two
    * strokes describe the same keystroke.
    */
   public final boolean equals(Object anObject) {
      // check easy cases first
      if (anObject == this) {
         return true;
      }
      if (anObject instanceof AWTKeyStroke) {
         AWTKeyStroke ks = (AWTKeyStroke) anObject;
         if (keyCode != ks.keyCode) {
            return false;
         }
         if (keyChar != ks.keyChar) {
            return false;
         }
         if (modifiers != ks.modifiers) {
            return false;
         }
         if (onKeyRelease != ks.onKeyRelease) {
            return false;
         }
         return true;
      }
      return false;
   }
   
   /**
    * For each of the five modifier families, either form of the mask brings in the other, so
    * strokes built from either style compare equal. Example: ALT_MASK alone becomes ALT_MASK |
    * ALT_DOWN_MASK.
    */
   private static int adjustModifiers(int oldModifiers) {
      // keep the old style masks and the extended down masks in step
      int newModifiers = oldModifiers;
      if ((newModifiers & InputEvent.ALT_MASK) != 0) {
         newModifiers |= InputEvent.ALT_DOWN_MASK;
      } else if ((newModifiers & InputEvent.ALT_DOWN_MASK) != 0) {
         newModifiers |= InputEvent.ALT_MASK;
      }
      if ((newModifiers & InputEvent.SHIFT_MASK) != 0) {
         newModifiers |= InputEvent.SHIFT_DOWN_MASK;
      } else if ((newModifiers & InputEvent.SHIFT_DOWN_MASK) != 0) {
         newModifiers |= InputEvent.SHIFT_MASK;
      }
      if ((newModifiers & InputEvent.CTRL_MASK) != 0) {
         newModifiers |= InputEvent.CTRL_DOWN_MASK;
      } else if ((newModifiers & InputEvent.CTRL_DOWN_MASK) != 0) {
         newModifiers |= InputEvent.CTRL_MASK;
      }
      if ((newModifiers & InputEvent.META_MASK) != 0) {
         newModifiers |= InputEvent.META_DOWN_MASK;
      } else if ((newModifiers & InputEvent.META_DOWN_MASK) != 0) {
         newModifiers |= InputEvent.META_MASK;
      }
      if ((newModifiers & InputEvent.ALT_GRAPH_MASK) != 0) {
         newModifiers |= InputEvent.ALT_GRAPH_DOWN_MASK;
      } else if ((newModifiers & InputEvent.ALT_GRAPH_DOWN_MASK) != 0) {
         newModifiers |= InputEvent.ALT_GRAPH_MASK;
      }
      // the 0x10 mask is replaced by its down mask
      if ((newModifiers & InputEvent.BUTTON1_MASK) != 0) {
         // remove it
         newModifiers ^= InputEvent.BUTTON1_MASK;
         // add in the down mask
         newModifiers |= InputEvent.BUTTON1_DOWN_MASK;
      }
      return newModifiers;
   }
   
   public final char getKeyChar() {
      return keyChar;
   }

   public final int getKeyCode() {
      return keyCode;
   }
   private static AWTKeyStroke getKeyStrokeInstance() {
      // The factory class is set lazily to AWTKeyStroke when no subclass has been registered.
      if (factoryClass == null) {
			try {
				factoryClass = Class.forName("java.awt.AWTKeyStroke");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
      }
      AWTKeyStroke returnKS = null;
      try {
			// newInstance needs an accessible no-argument constructor; if it throws, the exception
			// is printed and null is returned.
			returnKS = (AWTKeyStroke) factoryClass.newInstance();
		} catch (InstantiationException e) {
						e.printStackTrace();
		} catch (IllegalAccessException e) {
						e.printStackTrace();
		}
      
      return returnKS;

   }
   
   public final int getModifiers() {
      return modifiers;
   }
   
   private static Hashtable getModifierTable() {
      if (modifierTable != null) {
         return modifierTable;
      } else {
         modifierTable = new Hashtable();
         // Each value is ORed into the stroke's modifiers when its word appears in a string;
         // "control" and "ctrl" give the same value.
         modifierTable.put("shift",new Integer(65));
         modifierTable.put("control",new Integer(130));
         modifierTable.put("ctrl",new Integer(130));
         modifierTable.put("meta", new Integer(260));
         modifierTable.put("alt",new Integer(520));
         modifierTable.put("altGraph",new Integer(8224));
         modifierTable.put("button1",new Integer(1040));
         modifierTable.put("button2",new Integer(2048));
         modifierTable.put("button3",new Integer(4096));
         return modifierTable;
      }
   }

   private static int getVKValue(String charID) {
      
      Class KeyEventClass = null;
		try {
			KeyEventClass = Class.forName("java.awt.event.KeyEvent");
		} catch (ClassNotFoundException e) {
						e.printStackTrace();
		}
		Field keyField=null;
		int returnInt = -1;
		try {
			// Looks up the public static field named "VK_" plus the token, so "ENTER" reads
			// KeyEvent.VK_ENTER. Field names are case-sensitive, and an unknown name is reported
			// as a format error.
			keyField = KeyEventClass.getField(new StringBuffer("VK_").append(charID).toString());
		} catch (NoSuchFieldException e) {
			throw new IllegalArgumentException("String formatted incorrectly");
		}
		try {
			// The field is static, so no instance is passed; if it cannot be read, -1 is returned.
			returnInt = keyField.getInt(null);
		} catch (IllegalAccessException e) {
						e.printStackTrace();
		}
		return returnInt;
   }
   
   public final int getKeyEventType() {
      // A zero key code marks a character stroke, so it reports KEY_TYPED whatever the release
      // flag says.
      if (getKeyCode() == 0) {
         return KeyEvent.KEY_TYPED;
      } else if (isOnKeyRelease()) {
         return KeyEvent.KEY_RELEASED;
      } else {
         return KeyEvent.KEY_PRESSED;
      }
   }
   
   public int hashCode() {
      if (keyCode != 0) {
         return keyCode & modifiers;
      } else {
         return keyChar & modifiers;
      }
   }

   public final boolean isOnKeyRelease() {
      return this.onKeyRelease;
   }

   public String toString() {
      int adjustedModifiers = modifiers;
      // The BUTTON1_MASK bit is cleared before the modifier text is built; the output looks like
      // "keyChar " + modifiers + character, or "keyCode " + modifiers + key text + "-P"/"-R".
      if ((adjustedModifiers & InputEvent.BUTTON1_MASK) != 0) {
          adjustedModifiers ^= InputEvent.BUTTON1_MASK;
      }
      StringBuffer returnString = new StringBuffer("");
      if (keyCode == 0) {
         returnString.append("keyChar ");
         returnString.append(KeyEvent.getKeyModifiersText(adjustedModifiers));
         returnString.append(keyChar);
      } else {
         returnString.append("keyCode ");
         returnString.append(KeyEvent.getKeyModifiersText(adjustedModifiers));
         returnString.append(KeyEvent.getKeyText(keyCode));
         if (isOnKeyRelease()) {
            returnString.append("-R");
         } else {
            returnString.append("-P");
         }
      }
      return returnString.toString();
   }
   
   /**
    * A deserialized stroke is replaced by the cached equal one, or is registered as the shared
    * instance, so identity matches strokes from the factories.
    */
   private Object  readResolve () throws ObjectStreamException {
      // check to see if one with same values is in the cache
      AWTKeyStroke cachedKS = (AWTKeyStroke) cachedKeyStrokes.get(this);
      if (cachedKS != null) {
         return cachedKS;
      } else {
         cachedKeyStrokes.put(this, this);
         return this;
      }
      
   }
}
