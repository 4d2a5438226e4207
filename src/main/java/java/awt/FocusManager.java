package java.awt;

import com.ibm.ugl.eswt.OS;

import java.awt.event.FocusEvent;

/**
 * Focus state of one window: the current focus (possibly a lightweight component) and the native
 * focus request still waiting for its callback. The native focus callbacks update it on the
 * Display thread under this object's lock before their event is posted.
 */
class FocusManager {
	Window window;
	Component currentFocus;
	/**
	 * Null when no native focus request is pending.
	 */
	Component lastRequested;
	/** Serializes focus requests in the window. */
	Object requestedLock = new Object();

	FocusManager(Window window) {
		this.window = window;
	}

	Object getRequestedLock() {
		return requestedLock;
	}

	synchronized Component getCurrentFocus() {
		return currentFocus;
	}

	synchronized Component getLastRequested() {
		return lastRequested;
	}

	/**
	 * Asks the native layer to focus the widget of c, which must have a peer. The host answers
	 * through the focus callbacks; until then c is the last requested component. Returns false if
	 * the native layer refuses.
	 */
	boolean requestFocus(Component c) {
		synchronized (this) {
			// Set before the native call, so a focus callback arriving during or right after it
			// clears this request instead of being overwritten later.
			lastRequested = c;
		}
		boolean done = false;
		// The read lock keeps the peer from going away while the native call uses its handle. A
		// peer of 0 counts as a refusal.
		c.acquirePeerReadLock();
		try {
			if (c.peer != 0) done = OS.Control_ForceFocus(c.peer);
		} finally {
			c.releasePeerReadLock();
		}
		if (!done) {
			synchronized (this) {
				// Cleared only if no later request has replaced this one meanwhile.
				if (lastRequested == c) lastRequested = null;
			}
		}
		return done;
	}

	/**
	 * Moves the focus between components of one native widget without asking the native layer:
	 * the current focus changes at once, and FOCUS_LOST and FOCUS_GAINED are posted (the keyboard
	 * focus manager fills in their opposites).
	 */
	synchronized void requestFocusEmulated(Component newFocus, Component oldFocus, boolean temporary) {
		currentFocus = newFocus;
		if (oldFocus != null) oldFocus.postEvent(new FocusEvent(oldFocus, FocusEvent.FOCUS_LOST, temporary));
		newFocus.postEvent(new FocusEvent(newFocus, FocusEvent.FOCUS_GAINED, temporary));
	}

	/**
	 * Called from the native focus callback: c is the new focus and the pending request is over.
	 */
	synchronized void focusGained(Component c) {
		currentFocus = c;
		lastRequested = null;
	}

	synchronized void focusLost(Component c) {
		// A lost callback for a component that is no longer the focus leaves the newer focus in
		// place.
		if (currentFocus == c) currentFocus = null;
	}
}
