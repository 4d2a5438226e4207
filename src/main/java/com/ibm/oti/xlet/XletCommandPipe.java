package com.ibm.oti.xlet;

import java.util.Vector;

/**
 * An unbounded first-in first-out queue of life cycle commands (1 init, 2 start, 3 pause, 4
 * conditional destroy, 5 unconditional destroy), written from any thread and read by one
 * XletCommandDispatcher. Waiters registered with notifyWhenIdle are woken once the queue is empty
 * and no command is running, or the pipe is closed.
 * 
 */
class XletCommandPipe {
	private Vector commands = new Vector();

	/**
	 * Each waiter is notified once and then dropped. A waiter registered twice is notified twice.
	 */
	private Vector waiters = new Vector();

	// true while the reader runs the command it read last
	private boolean busy;

	private boolean closed;

	/**
	 * Queues a command; never blocks. Dropped once the pipe is closed.
	 */
	synchronized void writeCommand(int command) {
		if (closed) {
			return;
		}
		// Commands are read in the order they are written.
		commands.addElement(Integer.valueOf(command));
		// Wakes the reader blocked in readCommand.
		notifyAll();
	}

	/**
	 * Returns true if the pipe is idle or closed now, and then keeps nothing. Otherwise the waiter
	 * is notified (notifyAll under its own lock) once, the next time the pipe becomes idle or is
	 * closed. The caller holds the waiter's lock, so the waiter is never locked under the pipe's
	 * lock.
	 */
	synchronized boolean notifyWhenIdle(Object waiter) {
		if (closed || (!busy && commands.isEmpty())) {
			return true;
		}
		waiters.addElement(waiter);
		return false;
	}

	/**
	 * Marks the previous command as done and blocks for the next one. Returns -1 once the pipe is
	 * closed.
	 */
	int readCommand() {
		Vector idleWaiters = null;
		synchronized (this) {
			// Reaching readCommand again means the previous command has finished.
			busy = false;
			if (commands.isEmpty()) {
				// Idle only when nothing is queued. The waiters are taken here but woken outside
				// this lock.
				idleWaiters = takeWaiters();
			}
		}
		// Waiters are woken without holding the pipe's lock. Callers of notifyWhenIdle hold a
		// waiter's lock and then take the pipe's, so the reverse order could deadlock.
		wake(idleWaiters);
		synchronized (this) {
			while (!closed && commands.isEmpty()) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
			if (closed) {
				return -1;
			}
			// Set before returning, so notifyWhenIdle does not report idle while this command
			// runs.
			busy = true;
			return ((Integer) commands.remove(0)).intValue();
		}
	}

	/**
	 * Drops the queued commands, wakes every waiter and the reader; later writes are ignored.
	 */
	void close() {
		Vector idleWaiters;
		synchronized (this) {
			closed = true;
			commands.removeAllElements();
			idleWaiters = takeWaiters();
			notifyAll();
		}
		wake(idleWaiters);
	}

	private Vector takeWaiters() {
		// A fresh Vector takes new registrations while wake goes through the old one outside the
		// lock.
		Vector taken = waiters;
		waiters = new Vector();
		return taken;
	}

	private static void wake(Vector idleWaiters) {
		if (idleWaiters == null) {
			return;
		}
		for (int i = 0; i < idleWaiters.size(); i++) {
			Object waiter = idleWaiters.elementAt(i);
			synchronized (waiter) {
				waiter.notifyAll();
			}
		}
	}
}
