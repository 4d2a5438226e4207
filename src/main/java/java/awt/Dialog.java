package java.awt;

import com.ibm.ugl.eswt.OS;

/**
 * A top-level window with a title, owned by a Frame. show() of a modal dialog returns only once
 * the dialog is hidden or disposed; meanwhile events keep being dispatched.
 */
public class Dialog extends Window {
	static final long serialVersionUID = 5920926903803293709L;

	String title;

	boolean modal;

	/**
	 * Threads other than the dispatch thread wait here for their modal dialog to be hidden. One
	 * lock for all dialogs, so that no dialog's own monitor is taken while the tree lock is held.
	 */
	static Object modalLock = new Object();

	public Dialog(Frame owner) {
		this(owner, "", false);
	}

	public Dialog(Frame owner, String title) {
		this(owner, title, false);
	}

	public Dialog(Frame owner, String title, boolean modal) {
		super(owner);
		this.title = title;
		this.modal = modal;
	}

	/**
	 * A decorated shell, as for a Frame.
	 */
	int _newPeer(Container hwParent) {
		return OS.Shell_NewChild(hwParent.peer, 39);
	}

	void _setupPeer() {
		super._setupPeer();
		// A null title leaves the native shell text untouched.
		if (title != null) OS.Shell_SetText(peer, title);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		acquirePeerReadLock();
		try {
			if (peer != 0 && title != null) OS.Shell_SetText(peer, title);
		} finally {
			releasePeerReadLock();
		}
	}

	public boolean isModal() {
		return modal;
	}

	/**
	 * A modal dialog that was not yet visible blocks here until it is hidden: the dispatch thread
	 * goes on dispatching events (nested dialogs nest the pump), any other thread waits.
	 */
	public void show() {
		// Read before super.show(), so showing an already visible modal dialog returns at once
		// instead of blocking a second time.
		boolean wasVisible = isVisible();
		super.show();
		if (!modal || wasVisible) return;
		if (EventQueue.isDispatchThread()) {
			// The dispatch thread must not block, or the dialog's own events would never run;
			// pumpEvents returns once the dialog is hidden.
			Toolkit.getDefaultToolkit().getSystemEventQueueImpl().pumpEvents(this);
		} else {
			synchronized (modalLock) {
				// endModal wakes the waiters of every dialog, so each rechecks its own visibility.
				while (isVisible()) {
					try {
						modalLock.wait();
					} catch (InterruptedException e) {
						// Returns while the dialog may still be visible; catching the exception
						// clears the thread's interrupt status.
						return;
					}
				}
			}
		}
	}

	public void hide() {
		super.hide();
		endModal();
	}

	/**
	 * Lets a blocked show() look at the visibility again. dispose() comes here too, since it
	 * hides the window.
	 */
	void endModal() {
		synchronized (modalLock) {
			// Both kinds of waiter are woken: other threads here, and the pump on the dispatch
			// thread.
			modalLock.notifyAll();
		}
		Toolkit.getDefaultToolkit().getSystemEventQueueImpl().wakePump();
	}

	String classNonlocalizedName() {
		return "dialog";
	}
}
