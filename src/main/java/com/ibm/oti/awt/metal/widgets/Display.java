/*
 * Wraps a native display handle for the AWT widget layer and runs its event loop. openDisplay
 * starts a daemon thread, builds the Display on it, hands the instance back to the caller through
 * a lock, and then that same thread pumps native events until dispose sets the stop flag, wakes it
 * and joins it. The constructor registers Java callback methods for native events. System colors
 * are fetched lazily into a static cache that dispose releases. Static fields also record the
 * components that most recently got events, a grab or a mouse entry.
 */
package com.ibm.oti.awt.metal.widgets;

import com.ibm.oti.awt.metal.graphics.Device;
import com.ibm.ugl.eswt.OS;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;

public class Display extends Device {
	private static Thread eventThread;
	/**
	 * Volatile because dispose writes it on one thread while runEventLoop reads it on the event
	 * thread.
	 */
	private volatile boolean done = false;
	private static int[] systemColors;
	private boolean shellCallbackRegistered = false;
	
	private static Component lastComponentWithEvents;
	private static Component lastGrabbedComponentWithEvents;
	private static Component lastComponentEntered;

	public static Component getLastComponentWithEvents() {
		return lastComponentWithEvents;
	}

	public static void setLastComponentWithEvents(Component c) {
		lastComponentWithEvents = c;
	}

	public static Component getLastGrabbedComponentWithEvents() {
		return lastGrabbedComponentWithEvents;
	}

	public static void setLastGrabbedComponentWithEvents(Component c) {
		lastGrabbedComponentWithEvents = c;
	}

	public static Component getLastComponentEntered() {
		return lastComponentEntered;
	}

	public static void logComponentEntered(Component c) {
		lastComponentEntered = c;
	}
	
	public static void logComponentExited(Component c) {
		// Clears only when the exiting component is the one recorded, so a late exit from an old
		// component cannot erase a newer entry.
		if (lastComponentEntered == c) {
			lastComponentEntered = null;
		}
	}
	
	/**
	 * Return the bounds (in screen coordinates) of this display.
	 * 
	 * @return a new Rectangle containing the bounds of this toolkit's assigned
	 *         screen.
	 */

	public Rectangle getBounds() {
		// The native array is read as x, y, width and height, in the order the Rectangle
		// constructor takes them.
		int[] rect = OS.Device_GetBounds(fPeerHandle);
		return new Rectangle(rect[0], rect[1], rect[2], rect[3]);
	}

	public boolean isValidPeerThread() {
		return isEventLoopThread(Thread.currentThread());
	}

	public boolean isEventLoopThread(Thread currentThread) {
		// eventThread is static, so this is false before openDisplay runs and after dispose clears
		// it.
		if (eventThread == null) {
			return false;
		}

		if (currentThread.equals(eventThread)) {
			return true;
		}

		return false;
	}

	public Display(int handle) {
		super(handle);
		registerEventCallbacks();
	}

	/**
	 * Creates the display on a new daemon event thread and waits until it
	 * exists.
	 */
	public static Display openDisplay() {
		final Object lock = new Object();
		// A one-element array lets the event thread hand the Display it creates back to the
		// waiting caller.
		final Display[] cell = new Display[1];
		eventThread = new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					try {
						cell[0] = new Display(OS.Display_New());
					} finally {
						// Notifying in finally wakes the caller even if creation throws; cell[0]
						// then stays null and openDisplay returns null.
						lock.notifyAll();
					}
				}

				// The thread goes on to run the event loop for the display it just built; if
				// construction failed it simply ends.
				if (cell[0] != null) {
					cell[0].runEventLoop();
				}
			}
		}, "Display thread");
		eventThread.setDaemon(true);

		// The caller holds the lock while starting the thread, so the thread cannot notify until
		// wait has released the lock, and the signal cannot be missed.
		synchronized (lock) {
			eventThread.start();
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return cell[0];
	}

	public int getSystemColor(int id) {
		int nativeColor = 0;
		// A zero slot means not cached, so a color whose native handle is 0 is fetched again on
		// every call.
		if (systemColors == null) {
			systemColors = new int[26];
		} else {
			int cachedColor = systemColors[id];
			if (cachedColor != 0) {
				return cachedColor;
			}
		}
		// Ids 0 through 25 are passed on unchanged as the native color index; any other id selects
		// index 0.
		switch (id) {
		case 0:
			nativeColor = 0;
			break;
		case 1:
			nativeColor = 1;
			break;
		case 2:
			nativeColor = 2;
			break;
		case 3:
			nativeColor = 3;
			break;
		case 4:
			nativeColor = 4;
			break;
		case 5:
			nativeColor = 5;
			break;
		case 6:
			nativeColor = 6;
			break;
		case 7:
			nativeColor = 7;
			break;
		case 8:
			nativeColor = 8;
			break;
		case 9:
			nativeColor = 9;
			break;
		case 10:
			nativeColor = 10;
			break;
		case 11:
			nativeColor = 11;
			break;
		case 12:
			nativeColor = 12;
			break;
		case 13:
			nativeColor = 13;
			break;
		case 14:
			nativeColor = 14;
			break;
		case 15:
			nativeColor = 15;
			break;
		case 16:
			nativeColor = 16;
			break;
		case 17:
			nativeColor = 17;
			break;
		case 18:
			nativeColor = 18;
			break;
		case 19:
			nativeColor = 19;
			break;
		case 20:
			nativeColor = 20;
			break;
		case 21:
			nativeColor = 21;
			break;
		case 22:
			nativeColor = 22;
			break;
		case 23:
			nativeColor = 23;
			break;
		case 24:
			nativeColor = 24;
			break;
		case 25:
			nativeColor = 25;
			break;
		default:
			break;
		}
		int nativeHandle = OS.Display_GetSystemColor(fPeerHandle, nativeColor);
		// For example, the first call with id 3 fetches and stores the handle, and later calls
		// return systemColors[3] directly.
		systemColors[id] = nativeHandle;
		return nativeHandle;
	}

	public void beep() {
		OS.Display_Beep(fPeerHandle);
	}

	private void runEventLoop() {
		while (!done) {
			// The inner loop drains every pending event before sleeping; catching Throwable keeps
			// a failing callback from ending the event thread.
			try {
				while (OS.Display_ReadAndDispatch(fPeerHandle))
					;
				OS.Display_Sleep(fPeerHandle);
			} catch (Throwable e) {
				// TODO: MORE EXCEPTION REPORTING
				e.printStackTrace();
			}
		}
	}

	public void dispose() {
		if (eventThread != null) {
			// done is set before the wake so the woken loop sees it and exits, and the join
			// ensures the loop has stopped before colors and the handle are disposed.
			done = true;
			OS.Display_Wake(fPeerHandle);
			try {
				eventThread.join();
			} catch (InterruptedException e) {
				// do nothing
			}
			eventThread = null;
		}
		// The color cache is static, so these handles are disposed even though other Display
		// instances could share them, and the cache is emptied so a later display fetches its own.
		if (systemColors != null) {
			for (int i = 0; i < systemColors.length; i++) {
				int handle = systemColors[i];
				if (handle != 0) {
					OS.Color_Dispose(handle);
				}
			}
			systemColors = null;
		}
		super.dispose();
	}

	private void registerEventCallbacks() {
		// Passing this lets native code call instance methods such as getProperty; each
		// registration below binds a native event id to a class and method named in
		// slash-separated form.
		OS.Display_InitCallbacks(fPeerHandle, this);
		OS.Display_RegisterCallback(fPeerHandle, 2, "java/awt/Window", "shellCallback");
		OS.Display_RegisterCallback(fPeerHandle, 5, "java/awt/Component", "keyCallback");
		OS.Display_RegisterCallback(fPeerHandle, 7, "java/awt/Component", "pointerCallback");
		OS.Display_RegisterCallback(fPeerHandle, 9, "java/awt/Component", "focusCallback");
		OS.Display_RegisterCallback(fPeerHandle, 10, "java/awt/Component", "paintCallback");
		OS.Display_RegisterCallback(fPeerHandle, 11, "java/awt/Window", "resizeCallback");
		OS.Display_RegisterCallback(fPeerHandle, 12, "java/awt/Window", "moveCallback");
		OS.Display_RegisterCallback(fPeerHandle, 1458260669, "com/ibm/oti/awt/metal/widgets/Display",
				"getProperty");

		OS.Display_RegisterCallback(fPeerHandle, 0, "java/awt/Component", "buttonCallback");
		OS.Display_RegisterCallback(fPeerHandle, 1, "java/awt/List", "listCallback");
		OS.Display_RegisterCallback(fPeerHandle, 3, "java/awt/Scrollbar", "scrollbarCallback");
		OS.Display_RegisterCallback(fPeerHandle, 4, "java/awt/Choice", "choiceCallback");
		OS.Display_RegisterCallback(fPeerHandle, 6, "java/awt/TextComponent", "textModifyCallback");
		OS.Display_RegisterCallback(fPeerHandle, 8, "java/awt/MenuItem", "selectionCallback");
		OS.Display_RegisterCallback(fPeerHandle, 1458260670, "java/awt/Component", "hasMenuInfo");
		OS.Display_RegisterCallback(fPeerHandle, -1246552988, "java/awt/Component", "insetsChanged");
		OS.Display_RegisterCallback(fPeerHandle, 17, "java/awt/Component", "mouseWheelCallback");
	}

	/**
	 * Reached from native code through the registration made in registerEventCallbacks.
	 */
	String getProperty(String property) {
		return System.getProperty(property);
	}

	public void clearFocus() {
		OS.Display_ClearFocus(fPeerHandle);
	}
	
	public boolean isFullScreenSupported() {
		if (OS.Platform_GetCapability(5) != 0) {
			return true;
		}
		return false;

	}
	
	public void setFullScreenWindow(int windowHandle) {
		OS.Display_SetFullScreenShell(fPeerHandle, windowHandle);		
	}
	
	public Insets getInsets() {
		// Insets takes top, left, bottom and right, so each pair of native values is swapped.
		int[] insetArray = OS.Display_GetInsets(fPeerHandle);
		
		// Native order is left, top, right, bottom
		return new Insets(insetArray[1], insetArray[0], insetArray[3], insetArray[2]);
	}

}
