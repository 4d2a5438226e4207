/*
 * Static helpers shared by the AWT implementation: settings read from system properties, a
 * registry of frames that have peers, a flag that governs the AWT event loop, and translation
 * between native input masks or key codes and their AWT equivalents. Loading the class runs
 * loadProperties, which writes a few system properties and then fills the setting fields that the
 * getters return; calling reference() forces that to happen early. addFrame and removeFrame
 * maintain the frame list under its own lock, and disposeAllFrames drains it. The conversion
 * methods are pure functions of their int argument and touch no shared state.
 */
package com.ibm.oti.awt;

import com.ibm.oti.awt.metal.widgets.Display;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;

/**
 * This class holds misc AWT utility static members and methods
 */
public class Util { 

	// The following forces class initialization
	public static void reference() { } 

	// Some system settings
	private static boolean gShowSecondaryWindows = true;
	/**
	 * Like gShowSecondaryWindows, this and the next two flags start at the value given here and
	 * keep it unless loadProperties finds a non-empty system property for them.
	 */
	private static boolean gVerbose = false;
	private static boolean gDebugGraphics = false;
	private static boolean gDebugGraphicsGUI = false;
	/**
	 * Not read from any property, and getDefaultScrollbarSize hands out this same instance, so a
	 * caller that changes its width or height changes what every later caller sees.
	 */
	private static Dimension gDefaultScrollbarSize = new Dimension(50, 15);
	/**
	 * Starts true and is flipped only by togglePocketPCMouseMovementEvent; no system property sets
	 * it.
	 */
	private static boolean gGenerateMouseDraggedOnPocketPC = true;
	
	/**
	 * This field and the next two are public and writable by any class, and loadProperties
	 * overwrites them at class initialization from the matching com.ibm.oti.awt properties.
	 */
	public static boolean gStartAppletsSynchronously = true;
	public static boolean gFullScreenWindowBehavior = false;
	public static boolean gPocketPCOK = false;
	public static boolean gThrowPeerExceptions = false;
	
	// Controls the lifetime of the AWT Event Loop
	public static boolean gAWTEventLoopRunning = true;
	
	// Frames that currently have peers
	private static ArrayList framesWithPeers = new ArrayList();

	// Runs after the field defaults above so the loaded properties are kept
	static {
		// Because loadProperties is called here, any first use of Util (a getter, a conversion or
		// reference()) triggers the property reads and writes before the caller's code continues.
		loadProperties();
	}

	/**
	 * The order matters: the system properties are written first, then each setting is read with
	 * its current field value as the default, so an unset or empty property leaves the
	 * initializer's value in place.
	 */
	private static void loadProperties() {
		// This overwrites any awt.toolkit value already present, such as one given on the command
		// line. Toolkit.getDefaultToolkit reads this property to pick its class, so the write
		// takes effect only if it happens before the default toolkit is first created.
		Util.setStringProperty("awt.toolkit", "java.awt.ToolkitImpl");
		
		// Also set unconditionally, replacing any value the property already had.
		Util.setStringProperty("awt.image.incrementalDraw", "false");
		
        // If java.protocol.handler.pkgs does not have our package in it, then add it 
        // to the current value
        String value = Util.getStringProperty("java.protocol.handler.pkgs", null);
        	// The package is appended to a value already there, or set alone when the property is
        	// unset. The indexOf check keeps the entry from being appended twice, for example "a.b"
        	// becomes "a.b|com.ibm.oti.awt".
        	if (value != null) {
	        	if (value.indexOf("com.ibm.oti.awt") == -1)
		        	Util.setStringProperty("java.protocol.handler.pkgs", value + "|com.ibm.oti.awt");
        	} else
        		Util.setStringProperty("java.protocol.handler.pkgs", "com.ibm.oti.awt");
		
		// getBooleanProperty returns the passed default for an unset or empty property, so passing
		// the field itself keeps true here unless the property holds a value other than "true",
		// e.g. "no" turns secondary windows off.
		gShowSecondaryWindows = getBooleanProperty("com.ibm.oti.awt.ShowSecondaryWindows", gShowSecondaryWindows);
		gVerbose = getBooleanProperty("com.ibm.oti.awt.Verbose", gVerbose);
		gDebugGraphics = getBooleanProperty("com.ibm.oti.awt.DebugGraphics", gDebugGraphics);
		gDebugGraphicsGUI = getBooleanProperty("com.ibm.oti.awt.DebugGraphicsGUI", gDebugGraphicsGUI);
		
		// The message goes to standard output whether or not verbose mode is on, and it is printed
		// once, during class initialization.
		if (!gShowSecondaryWindows)
			System.out.println("Secondary Windows disabled due to System property com.ibm.oti.awt.ShowSecondaryWindows");
		
		// From this point the three public flags are overwritten; anything that wrote them before
		// class initialization finished would lose its value here.
		gStartAppletsSynchronously = getBooleanProperty("com.ibm.oti.awt.StartAppletsSynchronously", gStartAppletsSynchronously);
		gFullScreenWindowBehavior = getBooleanProperty("com.ibm.oti.awt.FullScreenWindowBehavior", gFullScreenWindowBehavior);
		gPocketPCOK = getBooleanProperty("com.ibm.oti.awt.PocketPCOK", gPocketPCOK);
	}
	
	/**
	 * Returns true when secondary windows should be shown.
	 */
	public static boolean canShowSecondaryWindows() {
		// Reflects the property value captured at class initialization; later changes to the
		// system property are not seen.
		return gShowSecondaryWindows;
	}

	public static Dimension getDefaultScrollbarSize() {
		// Returns the shared instance itself rather than a new Dimension, 50 wide by 15 high
		// unless a caller has changed it.
		return gDefaultScrollbarSize;
	}
	
	/**
	 * Returns the int value associated with key, default otherwise.
	 * @param key String property key
	 * @param defaultValue int default value
	 * @return int value associated or default value
	 */
	public static int getIntProperty(String key, int defaultValue) {
		// The read runs inside doPrivileged so that, under a security manager, it is checked
		// against this class's permissions rather than those of every caller on the stack.
		String value = (String)AccessController.doPrivileged(new PrivilegedAction () {
			public Object run() {
				return System.getProperty(key);
			}
		});
		
		// An unset property and an empty one are treated alike: both return defaultValue without
		// parsing.
		if (value == null)
			return defaultValue;
			
		if (value.length() == 0)
			return defaultValue;
			
		int ivalue;
		
		// if not valid, result is the default value
		try {
			// Integer.parseInt accepts an optional sign and decimal digits only, so " 12" with a
			// space or "1.5" throws and falls back to the default.
			ivalue = Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			ivalue = defaultValue;
		}
		
		// Zero and negative results are rejected too, so "-3" and "0" both return defaultValue
		// while "12" returns 12; the result is therefore positive whenever defaultValue is.
		if (ivalue <= 0)
			ivalue = defaultValue; 
			
		return ivalue;
	}
	

	/**
	 * Returns the boolean value associated with key, default otherwise.
	 * @param key String property key
	 * @param defaultValue boolean default value
	 * @return boolean value associated or default value
	 */
	public static boolean getBooleanProperty(String key, boolean defaultValue) {
		// Same privileged read as getIntProperty, so callers without property permission still get
		// the value when this class has it.
		String value = (String)AccessController.doPrivileged(new PrivilegedAction () {
			public Object run() {
				return System.getProperty(key);
			}
		});
		
		if (value == null)
			return defaultValue;
	
		// A non-empty value is never replaced by the default: Boolean.valueOf gives true only for
		// "true" in any letter case, so "TRUE" yields true and "yes" or "1" yields false even when
		// defaultValue is true.
		if (value.length() == 0)
			return defaultValue;
			
		// The Boolean class uses true or false. It will not throw an exception
		return Boolean.valueOf(value).booleanValue();
	}

	/**
	 * Returns the property text unchanged, or defaultValue when the property is unset or empty;
	 * loadProperties passes null as the default, so its caller sees null for both cases.
	 */
	public static String getStringProperty(String key, String defaultValue) {
		String value = (String)AccessController.doPrivileged(new PrivilegedAction () {
			public Object run() {
				return System.getProperty(key);
			}
		});

		if (value == null)
			return defaultValue;

		// An empty string counts as absent, so a property set to "" can never be returned; callers
		// get defaultValue instead.
		if (value.length() == 0)
			return defaultValue;

		return value;
	}

	/**
	 * Writes the system property inside doPrivileged so the write is checked against this class's
	 * permissions; System.setProperty throws NullPointerException if key or value is null.
	 */
	public static void setStringProperty(final String key, final String value) {
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				return System.setProperty(key, value);
			}
		});
	}
	
	/**
	 * Returns true when debug graphics mode is on.
	 */
	public static boolean isDebugGraphics() {
		// Captured from com.ibm.oti.awt.DebugGraphics during class initialization; later property
		// changes are not seen.
		return gDebugGraphics;
	}

	/**
	 * Captured from com.ibm.oti.awt.DebugGraphicsGUI during class initialization.
	 */
	public static boolean isDebugGraphicsGUI() {
		return gDebugGraphicsGUI;
	}
	
	/**
	 * Captured from com.ibm.oti.awt.Verbose during class initialization.
	 */
	public static boolean isVerbose() {
		return gVerbose;
	}
	
	/**
	 * Reads the public field, so it reflects both the property loaded at class initialization and
	 * any later direct assignment to gFullScreenWindowBehavior.
	 */
	public static boolean useFullScreenWindowBehavior() {
		return gFullScreenWindowBehavior;
	}
	
	/**
	 * Toggles the Pocket PC Mouse Movement behavior.
	 */
	public static void togglePocketPCMouseMovementEvent() {
		// Each call flips the flag, so two calls restore the previous state; starting from true,
		// one call turns dragged-event generation off.
		gGenerateMouseDraggedOnPocketPC = !gGenerateMouseDraggedOnPocketPC;
	}
	
	/** 
	 * Returns true if mouse dragged events should be generated on PocketPC.
	 */
	public static boolean isGenerateMouseDraggedOnPocketPC() {
		// Reports the current state after any toggles; it starts true.
		return gGenerateMouseDraggedOnPocketPC;
	}

	/**
	 * Prints the class and method name with a not-implemented tag.
	 */
	public static void notImplementedYet(String className, String methodName) {
		// Output goes to standard output regardless of the verbose setting, e.g. "Not implemented
		// - Foo bar" for className Foo and methodName bar.
		System.out.println(("Not implemented - " + className + " " + methodName));
	}
	
	public static void notImplementedYet() {
	}
	
	public static Display getDisplay() {
		// The cast throws ClassCastException when the default toolkit does not implement
		// IToolkitImpl, which depends on which class awt.toolkit selected.
		return ((IToolkitImpl)Toolkit.getDefaultToolkit()).getDisplay();
	}
	
	public static void shutdownAWT() {
		// Clears the flag that keepAWTEventLoopRunning reports; nothing in this class sets it back
		// to true.
		gAWTEventLoopRunning = false;
	}
	
	public static boolean keepAWTEventLoopRunning() {
		// Returns true until shutdownAWT has been called, after which it stays false.
		return gAWTEventLoopRunning;
	}

	public static void addFrame(Frame f) {
		// Every access to framesWithPeers that changes it or reads an element locks the list
		// itself, which keeps these updates consistent with disposeAllFrames.
		synchronized (framesWithPeers) {
			// ArrayList keeps duplicates, so adding the same frame twice stores it twice and one
			// removeFrame call drops only the first occurrence.
			framesWithPeers.add(f);
		}
	}
	
	public static void removeFrame(Frame f ) {
		synchronized (framesWithPeers) {
			// ArrayList.remove(Object) matches by equals and removes the first match only; a frame
			// that is not in the list is ignored.
			framesWithPeers.remove(f);
		}
	}
	
	/**
	 * Disposes frames one at a time until the list is empty, rereading the head on each pass
	 * instead of iterating, so frames added or removed by other threads in the meantime are taken
	 * into account.
	 */
	public static void disposeAllFrames() {
		while (true) {
			Frame f;
			
			// The lock is held only while reading the head, and dispose runs after it is released,
			// so other threads calling addFrame or removeFrame are not held up by dispose.
			synchronized (framesWithPeers) {
				if (framesWithPeers.isEmpty())
					return;

				// The loop ends only when the list becomes empty, so each pass depends on the
				// disposed frame leaving the list, e.g. through removeFrame, before the head is
				// read again.
				f = (Frame)framesWithPeers.get(0);
			}

			// If dispose throws, the exception leaves this method and the remaining frames stay in
			// the list.
			f.dispose();
		}
	}
	
	public static int getActiveFrameCount() {
		// Counts frames added and not yet removed; a frame added twice is counted twice.
		return framesWithPeers.size();
	}
	
	/**
	 * Only native bits 4, 2 and 1 are examined; any other bits in the argument are ignored, and
	 * each bit sets both the older AWT mask and its DOWN_MASK counterpart.
	 */
	public static int convertToAWTKeyModifiers(int nativeKeyMasks) {
		int rc = 0;  // no modifiers
		
		// Example: native masks 6 has bits 4 and 2 set, so the result is CTRL_MASK |
		// CTRL_DOWN_MASK | SHIFT_MASK | SHIFT_DOWN_MASK, with no ALT bits.
		if ((nativeKeyMasks & 4)  != 0) {
			rc |= InputEvent.CTRL_MASK;
			rc |= InputEvent.CTRL_DOWN_MASK;
		}
		
		if ((nativeKeyMasks & 1)  != 0) {
			rc |= InputEvent.ALT_MASK;
			rc |= InputEvent.ALT_DOWN_MASK;
		}
		
		if ((nativeKeyMasks & 2)  != 0) {
			rc |= InputEvent.SHIFT_MASK;
			rc |= InputEvent.SHIFT_DOWN_MASK;
		}
		
		// nothing for meta at this time
		
		return rc;
	}
	
	/**
	 * Only native bits 0x08, 0x10 and 0x20 are examined, each mapping to one AWT button in both
	 * mask styles; other bits are ignored.
	 */
	public static int convertToAWTButtonMasks(int nativeButtonMasks) {
		int rc = 0;  // no button masks
		
		// Example: 0x18 sets bits 0x08 and 0x10, giving BUTTON1_MASK | BUTTON1_DOWN_MASK |
		// BUTTON2_MASK | BUTTON2_DOWN_MASK.
		if ((nativeButtonMasks & 0x08) != 0) {
			rc |= InputEvent.BUTTON1_MASK;
			rc |= InputEvent.BUTTON1_DOWN_MASK;
		}
		
		if ((nativeButtonMasks & 0x10) != 0) {
			rc |= InputEvent.BUTTON2_MASK;
			rc |= InputEvent.BUTTON2_DOWN_MASK;
		}
		
		if ((nativeButtonMasks & 0x20) != 0) {
			rc |= InputEvent.BUTTON3_MASK;
			rc |= InputEvent.BUTTON3_DOWN_MASK;
		}
		
		return rc;
	}
	
	/**
	 * The inverse of convertToAWTButtonMasks that accepts either AWT mask style; both styles of
	 * the same button map to one native bit, so ORing them in twice is harmless, e.g. BUTTON1_MASK
	 * | BUTTON1_DOWN_MASK gives 0x08.
	 */
	public static int convertToNativeButtonMasks(int awtButtonMasks) {
		int rc = 0;  // no button masks
		
		// In AWT, BUTTON2_MASK has the same value as ALT_MASK and BUTTON3_MASK the same as
		// META_MASK, so an argument carrying those modifier bits sets 0x10 or 0x20 here as well.
		if ((awtButtonMasks & InputEvent.BUTTON1_MASK) != 0) {
			rc |= 0x08;
		}
		
		if ((awtButtonMasks & InputEvent.BUTTON2_MASK) != 0) {
			rc |= 0x10;
		}
		
		if ((awtButtonMasks & InputEvent.BUTTON3_MASK) != 0) {
			rc |= 0x20;
		}

		// The DOWN_MASK checks use separate bits from the older masks, so an argument carrying
		// only the extended style, such as BUTTON3_DOWN_MASK, still yields 0x20.
		if ((awtButtonMasks & InputEvent.BUTTON1_DOWN_MASK) != 0) {
			rc |= 0x08;
		}
		
		if ((awtButtonMasks & InputEvent.BUTTON2_DOWN_MASK) != 0) {
			rc |= 0x10;
		}
		
		if ((awtButtonMasks & InputEvent.BUTTON3_DOWN_MASK) != 0) {
			rc |= 0x20;
		}

		
		return rc;
	}
	
	/**
	 * Returns -1 both for VK_UNDEFINED and for every key code not listed in the switch, since rc
	 * starts at -1 and has no default case.
	 */
	public static int convertAWTToNativeKeycode(int awtKeycode) {
		int rc = -1;
		
		switch (awtKeycode) {
			case KeyEvent.VK_UNDEFINED :
				rc = -1;
				break;
			case KeyEvent.VK_F1 :  
				rc = 1023;  
				break;
			case KeyEvent.VK_F2 :  
				rc = 1024;  
				break;				
			case KeyEvent.VK_F3 :  
				rc = 1025;  
				break;				
			case KeyEvent.VK_F4 :  
				rc = 1026;  
				break;	
			case KeyEvent.VK_F5 :  
				rc = 1027;  
				break;				
			case KeyEvent.VK_F6  :  
				rc = 1028; 
				break;				
			case KeyEvent.VK_F7	:  
				rc = 1029; 
				break;				
			case KeyEvent.VK_F8	:  
				rc = 1030; 
				break;				
			case KeyEvent.VK_F9 :  
				rc = 1031; 
				break;				
			case KeyEvent.VK_F10 :  
				rc = 1032; 
				break;				
			case KeyEvent.VK_F11 :  
				rc = 1033; 
				break;				
			case KeyEvent.VK_F12 :  
				rc = 1034;	
				break;			
			case KeyEvent.VK_F13 :  
				rc = 1035;	
				break;			
			case KeyEvent.VK_F14 :  
				rc = 1036;	
				break;			
			case KeyEvent.VK_F15 :  
				rc = 1037;	
				break;			
			case KeyEvent.VK_F16 :  
				rc = 1038;	
				break;			
			case KeyEvent.VK_F17 :  
				rc = 1039;	
				break;			
			case KeyEvent.VK_F18 :  
				rc = 1040;	
				break;			
			case KeyEvent.VK_F19 :  
				rc = 1041;	
				break;			
			case KeyEvent.VK_F20 :  
				rc = 1042;	
				break;			
			case KeyEvent.VK_F21 :  
				rc = 1043;	
				break;			
			case KeyEvent.VK_F22 :  
				rc = 1044;	
				break;			
			case KeyEvent.VK_F23 :  
				rc = 1045;	
				break;			
			case KeyEvent.VK_F24 :  
				rc = 1046;	
				break;			
			case KeyEvent.VK_HOME :
            	rc = 1007;
            	break;
			case KeyEvent.VK_INSERT :
            	rc = 1011;
            	break;
			case KeyEvent.VK_DELETE :	
				rc = 1012;
				break;
			case KeyEvent.VK_TAB	:
				rc = 1001;
				break;				
			case KeyEvent.VK_END  :
            	rc = 1008;
            	break;
			case KeyEvent.VK_PAGE_UP:
            	rc = 1009;
            	break;
			case KeyEvent.VK_PAGE_DOWN:
            	rc = 1010;
            	break;
			case KeyEvent.VK_LEFT :
			case KeyEvent.VK_KP_LEFT :
            	rc = 1013;
            	break;
			case KeyEvent.VK_RIGHT :
			case KeyEvent.VK_KP_RIGHT :
            	rc = 1014;
            	break;
			case KeyEvent.VK_UP :
			case KeyEvent.VK_KP_UP :
				rc = 1015;
				break;
			case KeyEvent.VK_DOWN :
			case KeyEvent.VK_KP_DOWN :
				rc = 1016;
			break;
			case KeyEvent.VK_CONTROL :
				rc = 1019;
			break;
			case KeyEvent.VK_SHIFT :
				rc = 1017;
			break;
			case KeyEvent.VK_ALT :
				rc = 1018;
			break;
			case KeyEvent.VK_NUM_LOCK :
				rc = 1021;
			break;
			case KeyEvent.VK_SCROLL_LOCK :
				rc = 1022;
			break;
			case KeyEvent.VK_CAPS_LOCK :
				rc = 1020;
			break;
			case KeyEvent.VK_PAUSE : 
				rc = 1006;
			break;
			case KeyEvent.VK_BACK_SPACE :
				rc = 1000;
			break;
			case KeyEvent.VK_ESCAPE :
				rc = 1003;
			break;
			case KeyEvent.VK_ENTER : // KeyEvent.VK_RETURN is this
				rc = 1002;
			break;
			case KeyEvent.VK_PRINTSCREEN :
				rc = 1005;
			break;
			case KeyEvent.VK_HELP :
				rc = 1062;
			break;
			
			// These keys pass through unchanged because their AWT key codes already equal their
			// ASCII characters, e.g. VK_A is 'A' and VK_SPACE is ' '.
			case KeyEvent.VK_0:
			case KeyEvent.VK_1:
			case KeyEvent.VK_2:
			case KeyEvent.VK_3:
			case KeyEvent.VK_4:
			case KeyEvent.VK_5:
			case KeyEvent.VK_6:
			case KeyEvent.VK_7:
			case KeyEvent.VK_8:
			case KeyEvent.VK_9:
			case KeyEvent.VK_A:
			case KeyEvent.VK_B:
			case KeyEvent.VK_C:
			case KeyEvent.VK_D:
			case KeyEvent.VK_E:
			case KeyEvent.VK_F:
			case KeyEvent.VK_G:
			case KeyEvent.VK_H:
			case KeyEvent.VK_I:
			case KeyEvent.VK_J:
			case KeyEvent.VK_K:
			case KeyEvent.VK_L:
			case KeyEvent.VK_M:
			case KeyEvent.VK_N:
			case KeyEvent.VK_O:
			case KeyEvent.VK_P:
			case KeyEvent.VK_Q:
			case KeyEvent.VK_R:
			case KeyEvent.VK_S:
			case KeyEvent.VK_T:
			case KeyEvent.VK_U:
			case KeyEvent.VK_V:
			case KeyEvent.VK_W:
			case KeyEvent.VK_X:
			case KeyEvent.VK_Y:
			case KeyEvent.VK_Z:
			case KeyEvent.VK_COMMA:
			case KeyEvent.VK_PERIOD:
			case KeyEvent.VK_SLASH:
			case KeyEvent.VK_SEMICOLON:
			case KeyEvent.VK_EQUALS:
			case KeyEvent.VK_OPEN_BRACKET:
			case KeyEvent.VK_BACK_SLASH:
			case KeyEvent.VK_CLOSE_BRACKET:
			case KeyEvent.VK_SPACE:
				rc = awtKeycode;
			break;
			
			// Both the main-keyboard minus and the keypad subtract key map to the same '-' code
			// here, so the two cannot be told apart in the result.
			case KeyEvent.VK_MINUS:
			case KeyEvent.VK_SUBTRACT:
				rc = '-';
			break;
			// These AWT key codes are not the ASCII values of their characters (VK_QUOTE is 0xDE,
			// for example), so each is mapped explicitly to the character it names.
			case KeyEvent.VK_BACK_QUOTE:
				rc = '`';
			break;
			case KeyEvent.VK_QUOTE:
				rc = '\'';
			break;
			case KeyEvent.VK_AT:
				rc = '@';
			break;
			case KeyEvent.VK_COLON:
				rc = ':';
			break;
			case KeyEvent.VK_CIRCUMFLEX:
				rc = '^';
			break;
			case KeyEvent.VK_DOLLAR:
				rc = '$';
			break;
			case KeyEvent.VK_EXCLAMATION_MARK:
				rc = '!';
			break;
			case KeyEvent.VK_LEFT_PARENTHESIS:
				rc = '(';
			break;
			case KeyEvent.VK_RIGHT_PARENTHESIS:
				rc = ')';
			break;
			case KeyEvent.VK_UNDERSCORE:
				rc = '_';
			break;
			case KeyEvent.VK_PLUS:
				rc = '+';
			break;
			case KeyEvent.VK_AMPERSAND:
				rc = '&';
			break;
			case KeyEvent.VK_ASTERISK:
				rc = '*';
			break;
			case KeyEvent.VK_QUOTEDBL:
				rc = '"';
			break;
			
			case KeyEvent.VK_BRACELEFT : 
			    rc = '{';
			    break;
			
			case KeyEvent.VK_BRACERIGHT : 
			    rc = '}';
			    break;
			
			// Keypad keys get codes distinct from the main-row digits, e.g. VK_NUMPAD0 gives 1072
			// while VK_0 gives '0'.
			case KeyEvent.VK_NUMPAD0 : 
			    rc = 1072;
				break;
			case KeyEvent.VK_NUMPAD1 : 
			    rc = 1073;
				break;
			case KeyEvent.VK_NUMPAD2 : 
			    rc = 1074;
				break;
			case KeyEvent.VK_NUMPAD3 : 
			    rc = 1075;
				break;
			case KeyEvent.VK_NUMPAD4 : 
			    rc = 1076;
				break;
			case KeyEvent.VK_NUMPAD5 : 
			    rc = 1077;
				break;
			case KeyEvent.VK_NUMPAD6 : 
			    rc = 1078;
				break;
			case KeyEvent.VK_NUMPAD7 : 
			    rc = 1079;
				break;
			case KeyEvent.VK_NUMPAD8 : 
			    rc = 1080;
				break;
			case KeyEvent.VK_NUMPAD9 : 
			    rc = 1081;
			    break;
			case KeyEvent.VK_MULTIPLY : 
			    rc = 1067;
			    break;
			case KeyEvent.VK_ADD : 
			    rc = 1068;
			    break;
			case KeyEvent.VK_DIVIDE : 
			    rc = 1071;
			    break;
		}
		
		return rc;
	}
	
	/**
	 * Unlike convertAWTToNativeKeycode, this also supplies the character a key types, and it
	 * separates keys listed as having no native code (-1) from keys it does not list at all (-2).
	 */
	public static TranslatedKey convertAWTToNativeKey(int awtKeycode) {
		int  nativeKeycode = -1; 
		char nativeChar = 0;
		// No case in the switch below changes deadChar, so the result always carries 0 for it.
		char deadChar = 0;
		
			switch (awtKeycode) {
			// keys without a native equivalent
			case KeyEvent.VK_UNDEFINED:
			case KeyEvent.VK_CANCEL:
			case KeyEvent.VK_CLEAR:
			case KeyEvent.VK_KANA:
			case KeyEvent.VK_FINAL:
			case KeyEvent.VK_KANJI:
			case KeyEvent.VK_CONVERT:
			case KeyEvent.VK_NONCONVERT:
			case KeyEvent.VK_ACCEPT:
			case KeyEvent.VK_MODECHANGE:
			case KeyEvent.VK_SEPARATOR:
			case KeyEvent.VK_DEAD_GRAVE:
			case KeyEvent.VK_DEAD_ACUTE:
			case KeyEvent.VK_DEAD_CIRCUMFLEX:
			case KeyEvent.VK_DEAD_TILDE:
			case KeyEvent.VK_DEAD_MACRON:
			case KeyEvent.VK_DEAD_BREVE:
			case KeyEvent.VK_DEAD_ABOVEDOT:
			case KeyEvent.VK_DEAD_DIAERESIS:
			case KeyEvent.VK_DEAD_ABOVERING:
			case KeyEvent.VK_DEAD_DOUBLEACUTE:
			case KeyEvent.VK_DEAD_CARON:
			case KeyEvent.VK_DEAD_CEDILLA:
			case KeyEvent.VK_DEAD_OGONEK:
			case KeyEvent.VK_DEAD_IOTA:
			case KeyEvent.VK_DEAD_VOICED_SOUND:
			case KeyEvent.VK_DEAD_SEMIVOICED_SOUND:
			case KeyEvent.VK_LESS:
			case KeyEvent.VK_META:
			case KeyEvent.VK_GREATER:
			case KeyEvent.VK_ALPHANUMERIC:
			case KeyEvent.VK_KATAKANA:
			case KeyEvent.VK_HIRAGANA:
			case KeyEvent.VK_FULL_WIDTH:
			case KeyEvent.VK_HALF_WIDTH:
			case KeyEvent.VK_ROMAN_CHARACTERS:
			case KeyEvent.VK_ALL_CANDIDATES:
			case KeyEvent.VK_PREVIOUS_CANDIDATE:
			case KeyEvent.VK_CODE_INPUT:
			case KeyEvent.VK_JAPANESE_KATAKANA:
			case KeyEvent.VK_JAPANESE_HIRAGANA:
			case KeyEvent.VK_JAPANESE_ROMAN:
			case KeyEvent.VK_KANA_LOCK:
			case KeyEvent.VK_INPUT_METHOD_ON_OFF:
			case KeyEvent.VK_EURO_SIGN:
			case KeyEvent.VK_INVERTED_EXCLAMATION_MARK:
			case KeyEvent.VK_COMPOSE:
			case KeyEvent.VK_ALT_GRAPH:
			case KeyEvent.VK_STOP:
			case KeyEvent.VK_AGAIN:
			case KeyEvent.VK_PROPS:
			case KeyEvent.VK_UNDO:
			case KeyEvent.VK_COPY:
			case KeyEvent.VK_PASTE:
			case KeyEvent.VK_FIND:
			case KeyEvent.VK_CUT:
				// These listed keys, including all dead keys, return code -1 with no character,
				// matching what the default case leaves for the character but not for the code.
				nativeKeycode = -1; nativeChar = 0; break;

			case KeyEvent.VK_F1 :  nativeKeycode = 1023; break;
			case KeyEvent.VK_F2 :  nativeKeycode = 1024; break;				
			case KeyEvent.VK_F3 :  nativeKeycode = 1025; break;				
			case KeyEvent.VK_F4 :  nativeKeycode = 1026; break;	
			case KeyEvent.VK_F5 :  nativeKeycode = 1027; break;				
			case KeyEvent.VK_F6  :  nativeKeycode = 1028; break;				
			case KeyEvent.VK_F7	:  nativeKeycode = 1029; break;				
			case KeyEvent.VK_F8	:  nativeKeycode = 1030; break;				
			case KeyEvent.VK_F9 :  nativeKeycode = 1031; break;				
			case KeyEvent.VK_F10 :  nativeKeycode = 1032; break;				
			case KeyEvent.VK_F11 :  nativeKeycode = 1033; break;				
			case KeyEvent.VK_F12 :  nativeKeycode = 1034;  break;				
			case KeyEvent.VK_F13 :  nativeKeycode = 1035;  break;				
			case KeyEvent.VK_F14 :  nativeKeycode = 1036;  break;				
			case KeyEvent.VK_F15 :  nativeKeycode = 1037;  break;				
			case KeyEvent.VK_F16 :  nativeKeycode = 1038;  break;				
			case KeyEvent.VK_F17 :  nativeKeycode = 1039;  break;				
			case KeyEvent.VK_F18 :  nativeKeycode = 1040;  break;				
			case KeyEvent.VK_F19 :  nativeKeycode = 1041;  break;				
			case KeyEvent.VK_F20 :  nativeKeycode = 1042;  break;				
			case KeyEvent.VK_F21 :  nativeKeycode = 1043;  break;				
			case KeyEvent.VK_F22 :  nativeKeycode = 1044;  break;				
			case KeyEvent.VK_F23 :  nativeKeycode = 1045;  break;				
			case KeyEvent.VK_F24 :  nativeKeycode = 1046;  break;				
				
			case KeyEvent.VK_HOME :
            	nativeKeycode = 1007;
            	break;
			case KeyEvent.VK_INSERT :
            	nativeKeycode = 1011;
            	break;
			case KeyEvent.VK_DELETE :	
				nativeKeycode = 1012;
				break;
			// Tab and Backspace, below, are the only non-printing keys in this method that carry a
			// character; Enter and Escape get a code with character 0.
			case KeyEvent.VK_TAB	:
				nativeKeycode = 1001;
				nativeChar = '\t';
				break;
			case KeyEvent.VK_END  :
            	nativeKeycode = 1008;
            	break;
			case KeyEvent.VK_PAGE_UP:
            	nativeKeycode = 1009;
            	break;
			case KeyEvent.VK_PAGE_DOWN:
            	nativeKeycode = 1010;
            	break;
			case KeyEvent.VK_LEFT :
			case KeyEvent.VK_KP_LEFT :
            	nativeKeycode = 1013;
            	break;
			case KeyEvent.VK_RIGHT :
			case KeyEvent.VK_KP_RIGHT :
            	nativeKeycode = 1014;
            	break;
			case KeyEvent.VK_UP :
			case KeyEvent.VK_KP_UP :
				nativeKeycode = 1015;
				break;
			case KeyEvent.VK_DOWN :
			case KeyEvent.VK_KP_DOWN :
				nativeKeycode = 1016;
			break;
			case KeyEvent.VK_CONTROL :
				nativeKeycode = 1019;
			break;
			case KeyEvent.VK_SHIFT :
				nativeKeycode = 1017;
			break;
			case KeyEvent.VK_ALT :
				nativeKeycode = 1018;
			break;
			case KeyEvent.VK_NUM_LOCK :
				nativeKeycode = 1021;
			break;
			case KeyEvent.VK_SCROLL_LOCK :
				nativeKeycode = 1022;
			break;
			case KeyEvent.VK_CAPS_LOCK :
				nativeKeycode = 1020;
			break;
			case KeyEvent.VK_PAUSE : 
				nativeKeycode = 1006;
			break;
			case KeyEvent.VK_BACK_SPACE :
				nativeKeycode = 1000;
				nativeChar = '\b';
			break;
			case KeyEvent.VK_ESCAPE :
				nativeKeycode = 1003;
			break;
			case KeyEvent.VK_ENTER : // KeyEvent.VK_RETURN is this
				nativeKeycode = 1002;
			break;
			case KeyEvent.VK_PRINTSCREEN :
				nativeKeycode = 1005;
			break;
			case KeyEvent.VK_HELP :
				nativeKeycode = 1062;
			break;
			
			// Letters give the uppercase character whatever the shift state, because the method
			// sees only the key code and no modifiers.
			case KeyEvent.VK_0:     nativeKeycode = '0';nativeChar = '0'; break;
			case KeyEvent.VK_1:     nativeKeycode = '1';nativeChar = '1'; break;
			case KeyEvent.VK_2:     nativeKeycode = '2';nativeChar = '2'; break;
			case KeyEvent.VK_3:     nativeKeycode = '3';nativeChar = '3'; break;
			case KeyEvent.VK_4:     nativeKeycode = '4';nativeChar = '4'; break;
			case KeyEvent.VK_5:     nativeKeycode = '5';nativeChar = '5'; break;
			case KeyEvent.VK_6:     nativeKeycode = '6';nativeChar = '6'; break;
			case KeyEvent.VK_7:     nativeKeycode = '7';nativeChar = '7'; break;
			case KeyEvent.VK_8:     nativeKeycode = '8';nativeChar = '8'; break;
			case KeyEvent.VK_9:     nativeKeycode = '9';nativeChar = '9'; break;
			case KeyEvent.VK_A:     nativeKeycode = 'A';nativeChar = 'A'; break;
            case KeyEvent.VK_B:     nativeKeycode = 'B';nativeChar = 'B'; break;
            case KeyEvent.VK_C:     nativeKeycode = 'C';nativeChar = 'C'; break;
            case KeyEvent.VK_D:     nativeKeycode = 'D';nativeChar = 'D'; break;
            case KeyEvent.VK_E:     nativeKeycode = 'E';nativeChar = 'E'; break;
            case KeyEvent.VK_F:     nativeKeycode = 'F';nativeChar = 'F'; break;
            case KeyEvent.VK_G:     nativeKeycode = 'G';nativeChar = 'G'; break;
            case KeyEvent.VK_H:     nativeKeycode = 'H';nativeChar = 'H'; break;
            case KeyEvent.VK_I:     nativeKeycode = 'I';nativeChar = 'I'; break;
            case KeyEvent.VK_J:     nativeKeycode = 'J';nativeChar = 'J'; break;
            case KeyEvent.VK_K:     nativeKeycode = 'K';nativeChar = 'K'; break;
            case KeyEvent.VK_L:     nativeKeycode = 'L';nativeChar = 'L'; break;
            case KeyEvent.VK_M:     nativeKeycode = 'M';nativeChar = 'M'; break;
            case KeyEvent.VK_N:     nativeKeycode = 'N';nativeChar = 'N'; break;
            case KeyEvent.VK_O:     nativeKeycode = 'O';nativeChar = 'O'; break;
            case KeyEvent.VK_P:     nativeKeycode = 'P';nativeChar = 'P'; break;
            case KeyEvent.VK_Q:     nativeKeycode = 'Q';nativeChar = 'Q'; break;
            case KeyEvent.VK_R:     nativeKeycode = 'R';nativeChar = 'R'; break;
            case KeyEvent.VK_S:     nativeKeycode = 'S';nativeChar = 'S'; break;
            case KeyEvent.VK_T:     nativeKeycode = 'T';nativeChar = 'T'; break;
            case KeyEvent.VK_U:     nativeKeycode = 'U';nativeChar = 'U'; break;
            case KeyEvent.VK_V:     nativeKeycode = 'V';nativeChar = 'V'; break;
            case KeyEvent.VK_W:     nativeKeycode = 'W';nativeChar = 'W'; break;
            case KeyEvent.VK_X:     nativeKeycode = 'X';nativeChar = 'X'; break;
            case KeyEvent.VK_Y:     nativeKeycode = 'Y';nativeChar = 'Y'; break;
            case KeyEvent.VK_Z:     nativeKeycode = 'Z';nativeChar = 'Z'; break;
            case KeyEvent.VK_COMMA:     nativeKeycode = ',';nativeChar = ','; break;
            case KeyEvent.VK_PERIOD:    nativeKeycode = '.';nativeChar = '.'; break;
            case KeyEvent.VK_SLASH:     nativeKeycode = '/';nativeChar = '/'; break;
            case KeyEvent.VK_SEMICOLON: nativeKeycode = ';';nativeChar = ';'; break;
            case KeyEvent.VK_EQUALS:    nativeKeycode = '=';nativeChar = '='; break;
            case KeyEvent.VK_OPEN_BRACKET:  nativeKeycode = '[';nativeChar = '['; break;
            case KeyEvent.VK_BACK_SLASH:    nativeKeycode = '\\';nativeChar = '\\'; break;
            case KeyEvent.VK_CLOSE_BRACKET: nativeKeycode = ']';nativeChar = ']'; break;
            case KeyEvent.VK_SPACE:         nativeKeycode = ' ';nativeChar = ' '; break;
                
			case KeyEvent.VK_BACK_QUOTE:		nativeKeycode = '`';nativeChar = '`'; break;
			case KeyEvent.VK_QUOTE:				nativeKeycode = '\'';nativeChar = '\''; break;
			case KeyEvent.VK_MINUS:
				nativeKeycode = '-';nativeChar = '-'; break;

            // shifted characters
            case KeyEvent.VK_AT:        nativeKeycode = '@';nativeChar = '@'; break;
            // These shifted symbols each report their own character as both code and character, so
            // a caller does not need to apply shift to get them.
            case KeyEvent.VK_COLON:     nativeKeycode = ':';nativeChar = ':'; break; 
            case KeyEvent.VK_CIRCUMFLEX:    nativeKeycode = '^';nativeChar = '^'; break;
            case KeyEvent.VK_DOLLAR:        nativeKeycode = '$';nativeChar = '$'; break;
            case KeyEvent.VK_EXCLAMATION_MARK:  nativeKeycode = '!';nativeChar = '!'; break;
            case KeyEvent.VK_LEFT_PARENTHESIS:  nativeKeycode = '(';nativeChar = '('; break;
            case KeyEvent.VK_NUMBER_SIGN:       nativeKeycode = '#';nativeChar = '#'; break;
            case KeyEvent.VK_PLUS:      nativeKeycode = '+';nativeChar = '+'; break;
            case KeyEvent.VK_RIGHT_PARENTHESIS: nativeKeycode = ')';nativeChar = ')'; break;
            case KeyEvent.VK_UNDERSCORE:        nativeKeycode = '_';nativeChar = '_'; break;
            case KeyEvent.VK_BRACELEFT:         nativeKeycode = '{';nativeChar = '{'; break;
            case KeyEvent.VK_BRACERIGHT:        nativeKeycode = '}';nativeChar = '}'; break;
            case KeyEvent.VK_AMPERSAND:         nativeKeycode = '&';nativeChar = '&'; break;
            case KeyEvent.VK_ASTERISK:          nativeKeycode = '*';nativeChar = '*'; break;
            case KeyEvent.VK_QUOTEDBL:          nativeKeycode = '"';nativeChar = '"'; break;
			
			// Keypad digits return the keypad-specific code together with the plain digit
			// character, e.g. VK_NUMPAD7 gives 1079 and '7'.
			case KeyEvent.VK_NUMPAD0 : nativeKeycode = 1072; nativeChar = '0'; break;
			case KeyEvent.VK_NUMPAD1 : nativeKeycode = 1073; nativeChar = '1'; break;
			case KeyEvent.VK_NUMPAD2 : nativeKeycode = 1074; nativeChar = '2'; break;
			case KeyEvent.VK_NUMPAD3 : nativeKeycode = 1075; nativeChar = '3'; break;
			case KeyEvent.VK_NUMPAD4 : nativeKeycode = 1076; nativeChar = '4'; break;
			case KeyEvent.VK_NUMPAD5 : nativeKeycode = 1077; nativeChar = '5'; break;
			case KeyEvent.VK_NUMPAD6 : nativeKeycode = 1078; nativeChar = '6'; break;
			case KeyEvent.VK_NUMPAD7 : nativeKeycode = 1079; nativeChar = '7'; break;
			case KeyEvent.VK_NUMPAD8 : nativeKeycode = 1080; nativeChar = '8'; break;
			case KeyEvent.VK_NUMPAD9 : nativeKeycode = 1081; nativeChar = '9'; break;
			case KeyEvent.VK_MULTIPLY : nativeKeycode = 1067; nativeChar = '0'; break;
			case KeyEvent.VK_ADD : nativeKeycode = 1068; nativeChar = '0'; break;
			// Here VK_SUBTRACT and VK_DECIMAL get their own codes, 1069 and 1070, while
			// convertAWTToNativeKeycode returns '-' for VK_SUBTRACT and -1 for VK_DECIMAL.
			case KeyEvent.VK_SUBTRACT : nativeKeycode = 1069; nativeChar = '0'; break;
			case KeyEvent.VK_DECIMAL : nativeKeycode = 1070; nativeChar = '0'; break;
			case KeyEvent.VK_DIVIDE : nativeKeycode = 1071; nativeChar = '0'; break;

			// unknown keys
			default : nativeKeycode = -2; nativeChar = 0; break;
		}
		
			// A new TranslatedKey is built on each call, from the code, the character and the
			// always-zero dead character.
			return new TranslatedKey(nativeKeycode, nativeChar, deadChar);
	}
	
	// Maps the AWT button down masks to a MouseEvent button number
	public static int convertToMouseEventButton(int awtButtonMasks) {
		// Checks only the DOWN_MASK style and returns the lowest-numbered button pressed, so
		// BUTTON1_DOWN_MASK | BUTTON3_DOWN_MASK gives BUTTON1, while the older BUTTON1_MASK alone
		// gives NOBUTTON.
		if ((awtButtonMasks & InputEvent.BUTTON1_DOWN_MASK) != 0) {
			return MouseEvent.BUTTON1;
		}
		
		if ((awtButtonMasks & InputEvent.BUTTON2_DOWN_MASK) != 0) {
			return MouseEvent.BUTTON2;
		}
		
		if ((awtButtonMasks & InputEvent.BUTTON3_DOWN_MASK) != 0) {
			return MouseEvent.BUTTON3;
		}
		
		return MouseEvent.NOBUTTON;
	}
}
