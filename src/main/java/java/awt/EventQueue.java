package java.awt;

import com.ibm.oti.awt.Util;

import java.awt.event.InvocationEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 * Queue of AWT events, dispatched in order on its own thread. Any thread may post; the native
 * callbacks post from the display thread. The dispatch thread is started by the first event or
 * shell and ends once the queue is empty and no shell is left, so the program may then end.
 */
public class EventQueue {
	private Vector queue = new Vector();
	private int shellCount;
	private Thread dispatchThread;

	public EventQueue() {
	}

	/**
	 * The newest queued event of the same source is merged with the new one when both have the
	 * same id and the source's coalesceEvents gives a result; the result keeps the queued place.
	 */
	public synchronized void postEvent(AWTEvent event) {
		Object source = event.getSource();
		if (source instanceof Component) {
			// Only the newest queued event of this source is looked at; a different id or a null
			// merge ends the search and the event is appended.
			for (int i = queue.size() - 1; i >= 0; i--) {
				AWTEvent queued = (AWTEvent) queue.elementAt(i);
				if (queued.getSource() != source) continue;
				if (queued.getID() == event.getID()) {
					AWTEvent merged = ((Component) source).coalesceEvents(queued, event);
					if (merged != null) {
						// The merged event keeps the queued position; the queue length is
						// unchanged, so no waiter needs waking.
						queue.setElementAt(merged, i);
						return;
					}
				}
				break;
			}
		}
		queue.addElement(event);
		// Started before the notify, so the new thread sees the event on its first check.
		startDispatchThread();
		notifyAll();
	}

	/**
	 * Drops the queued events whose source is the component.
	 */
	synchronized void removeEvents(Component component) {
		// Runs backwards, so removing an element does not shift the ones still to be checked.
		for (int i = queue.size() - 1; i >= 0; i--) {
			if (((AWTEvent) queue.elementAt(i)).getSource() == component) queue.removeElementAt(i);
		}
	}

	synchronized void incrementShellCount() {
		shellCount++;
		startDispatchThread();
	}

	synchronized void decrementShellCount() {
		shellCount--;
		// Lets an idle dispatch loop see the count reach zero and end.
		notifyAll();
	}

	/**
	 * Non-daemon, even when the first event comes from the daemon display thread, so it keeps the
	 * program alive while it runs.
	 */
	private void startDispatchThread() {
		if (dispatchThread == null) {
			dispatchThread = new DispatchThread(this);
			dispatchThread.setDaemon(false);
			dispatchThread.start();
		}
	}

	void dispatchLoop() {
		while (true) {
			AWTEvent event;
			synchronized (this) {
				while (queue.isEmpty()) {
					// The loop ends only on an empty queue, so events still queued are dispatched
					// first. Clearing dispatchThread under the lock makes the next post start a
					// new thread.
					if (shellCount <= 0 || !Util.keepAWTEventLoopRunning()) {
						dispatchThread = null;
						return;
					}
					try {
						// An interrupt is ignored; the loop just checks the queue again.
						wait();
					} catch (InterruptedException e) {
					}
				}
				event = (AWTEvent) queue.remove(0);
			}
			// Dispatched outside the lock, so listeners may post events and other threads can post
			// meanwhile.
			dispatch(event);
		}
	}

	/**
	 * Called on the dispatch thread by a modal window: dispatches events until the window is no
	 * longer visible. Nested calls for further modal windows are allowed.
	 */
	void pumpEvents(Window modal) {
		while (true) {
			AWTEvent event;
			synchronized (this) {
				while (modal.isVisible() && queue.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
				// Checked before taking an event, so the pump returns even with events left; the
				// outer loop dispatches them.
				if (!modal.isVisible()) return;
				event = (AWTEvent) queue.remove(0);
			}
			dispatch(event);
		}
	}

	/**
	 * Makes every pump re-check its window, e.g. after it was hidden from another thread.
	 */
	synchronized void wakePump() {
		notifyAll();
	}

	/**
	 * A Throwable from a listener is printed, so the loop survives it.
	 */
	static void dispatch(AWTEvent event) {
		try {
			if (event instanceof ActiveEvent) {
				((ActiveEvent) event).dispatch();
			} else {
				event.dispatch();
			}
		} catch (Throwable t) {
			// Catches Errors as well, so no listener can end the dispatch thread.
			t.printStackTrace();
		}
	}

	public static boolean isDispatchThread() {
		// Any DispatchThread counts, whichever queue it serves.
		return Thread.currentThread() instanceof DispatchThread;
	}

	public static void invokeLater(Runnable runnable) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		toolkit.getSystemEventQueueImpl().postEvent(new InvocationEvent(toolkit, runnable));
	}

	/**
	 * Runs the runnable on the dispatch thread and waits for it; what it throws comes back wrapped.
	 */
	public static void invokeAndWait(Runnable runnable) throws InterruptedException, InvocationTargetException {
		// The event could only run on this very thread, so waiting for it would never end.
		if (isDispatchThread()) throw new Error("Cannot call invokeAndWait from the event dispatch thread");
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Object lock = new Object();
		InvocationEvent event = new InvocationEvent(toolkit, runnable, lock, true);
		// The event notifies the lock once it has run; the isDispatched loop also covers wakeups
		// that come before that.
		synchronized (lock) {
			toolkit.getSystemEventQueueImpl().postEvent(event);
			while (!event.isDispatched()) lock.wait();
		}
		// Set only when the runnable threw; the InvocationEvent is made to catch what it throws.
		if (event.getThrowable() != null) throw new InvocationTargetException(event.getThrowable());
	}

	static class DispatchThread extends Thread {
		private EventQueue eventQueue;

		DispatchThread(EventQueue eventQueue) {
			super("AWT-EventQueue");
			this.eventQueue = eventQueue;
		}

		public void run() {
			eventQueue.dispatchLoop();
		}
	}
}
