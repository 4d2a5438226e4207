package com.ibm.oti.xlet;

import java.awt.Container;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;

import com.ibm.oti.xlet.ixc.IxcRegistryImpl;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;

/**
 * Represents an Application. It is responsible for keeping track of it's name, XletState and Path.
 * 
 */
public class XletApplication implements XletContext {
	private Xlet xlet;

	private String name;

	private String path;

	private XletState xletState;

	private Container xletContainer;

	private Hashtable properties = new Hashtable();

	private Object waiter;

	private XletApplicationManager applicationManager;

	private XletCommandPipe asyncCommandPipe;

	private XletCommandDispatcher commandDispatcher;

	private ClassLoader classLoader;

	private AccessControlContext securityContext;

	/**
	 * Creates a new XletApplication.
	 * 
	 * @param name
	 *            The name of the Xlet class file.
	 * @param path
	 *            A string value that can be turned into a valid URL.
	 */
	public XletApplication(String name, String path, String[] args) {
		this.name = name;
		this.path = path;
		// Captured at creation so later work can run with the creator's permissions.
		securityContext = AccessController.getContext();
		properties.put("javax.microedition.xlet.args", args != null ? args : new String[0]); //$NON-NLS-1$
	}

	/**
	 * Method that returns the current state.
	 * 
	 * @return The current state.
	 */
	public XletState getXletState() {
		return xletState;
	}

	public AccessControlContext getSecurityContext() {
		return securityContext;
	}

	/**
	 * A fresh lock per call; the field is read by cleanup, which wakes this waiter if the xlet is
	 * torn down.
	 */
	public void waitForPendingStateChanges() {
		Object localWaiter = new Object();
		synchronized (this) {
			waiter = localWaiter;
		}
		synchronized (localWaiter){
			// No wait if already destroyed, or if the pipe reports itself idle and will not
			// notify.
			if (xletState != XletState.XLET_STATE_DESTROYED && !asyncCommandPipe.notifyWhenIdle(localWaiter)) {
			    try {
			        localWaiter.wait();
			    } catch (InterruptedException e) {
			    }
			}
		}
		// Cleared under the same lock cleanup uses so it never notifies a stale waiter.
		synchronized (this) {
			waiter = null;
		}
	}

	/**
	 * Method that sets the state to a new state.
	 * 
	 * @param newState
	 *            The new XletState.
	 * @return The previous XletState.
	 */
	public synchronized XletState setXletState(XletState newState) {
		XletState previousState = xletState;
		// Listeners hear only real changes; setting the same state twice is silent.
		if (previousState != newState) {
			xletState = newState;
			applicationManager.notifyXletStateChange(this, newState);
		}
		return previousState;
	}

	/**
	 * Get method for the name field.
	 * 
	 * @return The name of the Xlet class.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get method for the Path field of the XletApplication.
	 * 
	 * @return The path.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Must run before init, start, pause or destroy, which use the pipe and dispatcher made here.
	 */
	public void bind(Xlet xlet, XletApplicationManager manager) {
		this.xletState = XletState.start();
		this.xlet = xlet;
		this.applicationManager = manager;
		asyncCommandPipe = new XletCommandPipe();
		this.commandDispatcher = new XletCommandDispatcher(xlet, this, asyncCommandPipe);
	}

	public void initXlet() {
		commandDispatcher.start();
		// Starting the dispatcher first ensures the queued init command has a reader.
		asyncCommandPipe.writeCommand(1); // init
	}

	public void startXlet() {
		asyncCommandPipe.writeCommand(2); // start
	}

	public void pauseXlet() {
		asyncCommandPipe.writeCommand(3); // pause
	}

	public void destroyXlet(boolean unconditional) {
		commandDispatcher.start(); // a loaded xlet can be destroyed before initXlet started it
		if (unconditional) {
			asyncCommandPipe.writeCommand(5); // unconditional destroy
		} else {
			asyncCommandPipe.writeCommand(4); // conditional destroy
		}
	}

	/* XletContext */

	public Object getXletProperty(String key) {
		if (key == null) {
			throw new NullPointerException();
		}
		// Null and empty keys are rejected rather than looked up.
		if (key.length() == 0) {
			throw new IllegalArgumentException();
		}
		return properties.get(key);
	}

	public void notifyPaused() {
		xletState.eventXletCalledNotifyPaused(this);
	}

	public void resumeRequest() {
		if (xletState == XletState.XLET_STATE_PAUSED) {
			startXlet(); // Resume implies Start.
		}
	}

	public void notifyDestroyed() {
		xletState.eventXletCalledNotifyDestroyed(this);
	}

	public Container getContainer() throws UnavailableContainerException {
		if (xletContainer == null) {
			xletContainer = applicationManager.getFrame().createXletContainer(name);
			// Starts hidden, once, when it is made; the xlet must make it visible itself.
			xletContainer.setVisible(false);
		}
		return xletContainer;
	}

	public ClassLoader getClassLoader() {
		if (classLoader == null) {
			final URL[] xletPathURLs = XletApplicationManager.getURLs(getPath());
			classLoader = (URLClassLoader) AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					// Null parent means the xlet's classes resolve only from its own path, not the
					// application's loader.
					return new URLClassLoader(xletPathURLs, null);
				}
			});
		}
		return classLoader;
	}

	void cleanup() {
		IxcRegistryImpl.xletDestroyed(this); // before the waiters are woken
		commandDispatcher.stop();
		synchronized (this) {
			if (waiter != null) {
				// Nested lock order is this then waiter, while the waiting side holds waiter only,
				// so no deadlock forms.
				synchronized (waiter) {
					waiter.notifyAll();
				}
			}
		}
	}
}
