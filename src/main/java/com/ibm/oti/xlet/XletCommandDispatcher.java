package com.ibm.oti.xlet;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletStateChangeException;

/**
 * Reads the life cycle commands of one Xlet from its pipe and runs them, one at a time, on its own
 * thread against the Xlet, moving the application's state (which tells the listeners). A command
 * the current state does not allow is ignored.
 * 
 */
class XletCommandDispatcher implements Runnable {
	private Xlet xlet;

	private XletApplication app;

	private XletCommandPipe pipe;

	private Thread thread;

	/**
	 * Set once by stop. After it, start never creates a thread.
	 */
	private boolean stopped;

	XletCommandDispatcher(Xlet xlet, XletApplication app, XletCommandPipe pipe) {
		this.xlet = xlet;
		this.app = app;
		this.pipe = pipe;
	}

	/**
	 * Starts the dispatching thread; later calls, and calls after stop, do nothing.
	 */
	synchronized void start() {
		if (thread != null || stopped) {
			return;
		}
		thread = new Thread(this, app.getName());
		// A daemon, so a dispatcher waiting for commands does not keep the VM alive.
		thread.setDaemon(true);
		// The xlet's loader is the context loader for every life cycle call.
		thread.setContextClassLoader(app.getClassLoader());
		thread.start();
	}

	/**
	 * Closes the pipe, dropping queued commands; the thread ends after the current command. Does
	 * not wait, so it may run on the dispatching thread itself.
	 */
	void stop() {
		synchronized (this) {
			stopped = true;
		}
		// Called outside this object's lock, so the pipe's and the waiters' locks are never taken
		// under it.
		pipe.close();
	}

	public void run() {
		int command;
		// -1 comes only once the pipe is closed. The thread then ends and queued commands are
		// dropped.
		while ((command = pipe.readCommand()) != -1) {
			final int current = command;
			try {
				// with the permissions of the code that created the application
				AccessController.doPrivileged(new PrivilegedAction() {
					public Object run() {
						execute(current);
						return null;
					}
				}, app.getSecurityContext());
			} catch (Throwable t) {
				// Catching every Throwable keeps one failing command from ending the thread.
				t.printStackTrace();
			}
		}
	}

	private void execute(int command) {
		XletState state;
		// Read once. The Xlet may change the state during its call, which change checks for.
		synchronized (app) {
			state = app.getXletState();
		}
		// Any failure of the Xlet other than a refused start or conditional destroy destroys it.
		switch (command) {
		// A command the state does not allow skips the if and does nothing. Unknown numbers match
		// no case and are ignored too.
		case 1: // init
			if (state == XletState.XLET_STATE_LOADED) {
				try {
					xlet.initXlet(app);
				} catch (XletStateChangeException e) {
					failed();
					return;
				} catch (Throwable t) {
					t.printStackTrace();
					failed();
					return;
				}
				// Passes the state read before the call, so a notifyDestroyed inside initXlet is
				// not overwritten.
				change(state, XletState.XLET_STATE_PAUSED);
			}
			break;
		case 2: // start
			if (state == XletState.XLET_STATE_PAUSED) {
				try {
					xlet.startXlet();
				} catch (XletStateChangeException e) {
					// the Xlet cannot start now; it stays paused
					return;
				} catch (Throwable t) {
					t.printStackTrace();
					failed();
					return;
				}
				change(state, XletState.XLET_STATE_ACTIVE);
			}
			break;
		case 3: // pause
			if (state == XletState.XLET_STATE_ACTIVE) {
				try {
					xlet.pauseXlet();
				} catch (Throwable t) {
					t.printStackTrace();
					failed();
					return;
				}
				change(state, XletState.XLET_STATE_PAUSED);
			}
			break;
		case 4: // conditional destroy
		case 5: // unconditional destroy
			// Allowed from every state but destroyed, so destroyXlet can reach an Xlet that was
			// never initialized.
			if (state != XletState.XLET_STATE_DESTROYED) {
				try {
					xlet.destroyXlet(command == 5);
				} catch (XletStateChangeException e) {
					if (command == 4) {
						// the Xlet refused; it keeps its state
						return;
					}
				} catch (Throwable t) {
					// Any other failure still ends in destroyed.
					t.printStackTrace();
				}
				destroyed();
			}
			break;
		}
	}

	/*
	 * Moves to the new state unless the Xlet changed its state itself (notifyPaused or
	 * notifyDestroyed) during the call.
	 */
	private void change(XletState from, XletState to) {
		synchronized (app) {
			if (app.getXletState() == from) {
				app.setXletState(to);
			}
		}
	}

	private void failed() {
		try {
			// One unconditional destroy attempt. Its failure is ignored because the Xlet ends
			// destroyed either way.
			xlet.destroyXlet(true);
		} catch (Throwable t) {
		}
		destroyed();
	}

	private void destroyed() {
		// Does nothing if the Xlet is already destroyed, so cleanup runs once.
		XletState.XLET_STATE_DESTROYED.eventXletCalledNotifyDestroyed(app);
	}
}
