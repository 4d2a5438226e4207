package com.ibm.oti.xlet;

/**
 * The four states of an Xlet's life cycle. Each state is a single shared object, so states are
 * compared with ==. toString gives the name shown in the manager's status line.
 * 
 */
public class XletState {
	public static final XletState XLET_STATE_LOADED = new XletState("Loaded"); //$NON-NLS-1$

	public static final XletState XLET_STATE_PAUSED = new XletState("Paused"); //$NON-NLS-1$

	public static final XletState XLET_STATE_ACTIVE = new XletState("Active"); //$NON-NLS-1$

	public static final XletState XLET_STATE_DESTROYED = new XletState("Destroyed"); //$NON-NLS-1$

	private String name;

	/**
	 * Private, so only the four constants exist, which keeps == comparisons correct.
	 */
	private XletState(String name) {
		this.name = name;
	}

	/**
	 * Returns the state an Xlet is in before any life cycle command: loaded.
	 */
	public static XletState start() {
		return XLET_STATE_LOADED;
	}

	/**
	 * The Xlet said it paused itself: an active Xlet becomes paused, pauseXlet is not called. In
	 * any other state nothing happens. The state is read again under the application's lock since
	 * this object may be stale.
	 */
	public void eventXletCalledNotifyPaused(XletApplication app) {
		synchronized (app) {
			if (app.getXletState() == XLET_STATE_ACTIVE) {
				app.setXletState(XLET_STATE_PAUSED);
			}
		}
	}

	/**
	 * The Xlet said it destroyed itself: it becomes destroyed, destroyXlet is not called, and the
	 * application is cleaned up once, outside its lock. A destroyed Xlet is left as it is. The
	 * command dispatcher uses this too for every move to destroyed.
	 */
	public void eventXletCalledNotifyDestroyed(XletApplication app) {
		synchronized (app) {
			if (app.getXletState() == XLET_STATE_DESTROYED) {
				return;
			}
			// Set inside the lock, so a second caller finds destroyed and returns.
			app.setXletState(XLET_STATE_DESTROYED);
		}
		// Reached only by the caller that made the move, so cleanup runs once however many threads
		// notify.
		app.cleanup();
	}

	public String toString() {
		return name;
	}
}
