package java.awt;

import java.awt.image.ImageObserver;
import java.io.Serializable;

/**
 * Tracks the loading of a group of images, each added under an id; lower ids are loaded first.
 */
public class MediaTracker implements Serializable {

	public static final int LOADING = 1;
	public static final int ABORTED = 2;
	public static final int ERRORED = 4;
	public static final int COMPLETE = 8;

	/**
	 * Internal flag for an entry whose image has not started loading.
	 */
	static final int NOT_STARTED = 16;

	/**
	 * Any of these means the image will load no further.
	 */
	static final int DONE = ABORTED | ERRORED | COMPLETE;

	Component target;

	/**
	 * The first entry of the chain, sorted by id.
	 */
	MediaEntry head;

	/**
	 * Wakes the waiting threads whenever an image reports progress.
	 */
	transient ImageObserver observer = new ImageObserver() {
		public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
			// notifyAll needs the tracker's monitor.
			synchronized (MediaTracker.this) {
				MediaTracker.this.notifyAll();
			}
			// True keeps the observer registered until the image is done.
			return true;
		}
	};

	public MediaTracker(Component comp) {
		target = comp;
	}

	public void addImage(Image image, int id) {
		addImage(image, id, -1, -1);
	}

	public synchronized void addImage(Image image, int id, int w, int h) {
		MediaEntry entry = new MediaEntry(image, id, w, h);
		MediaEntry prev = null;
		MediaEntry next = head;
		// "<=" puts a new entry after those with the same id, so equal ids keep the order they
		// were added in; e.g. a second id 3 goes after the first.
		while (next != null && next.id <= id) {
			prev = next;
			next = next.next;
		}
		entry.previous = prev;
		entry.next = next;
		if (next != null) {
			next.previous = entry;
		}
		if (prev == null) {
			head = entry;
		} else {
			prev.next = entry;
		}
	}

	public boolean checkAll() {
		return checkAll(false);
	}

	public boolean checkAll(boolean load) {
		// With no entries the status is 0, so this answers true.
		return (status(0, true, load) & (LOADING | NOT_STARTED)) == 0;
	}

	public boolean isErrorAny() {
		return (status(0, true, false) & ERRORED) != 0;
	}

	public Object[] getErrorsAny() {
		return getErrors(0, true);
	}

	public void waitForAll() throws InterruptedException {
		waitFor(0, true, 0);
	}

	public boolean waitForAll(long ms) throws InterruptedException {
		return waitFor(0, true, ms);
	}

	public int statusAll(boolean load) {
		// Strips the internal flag so callers see only the public bits.
		return status(0, true, load) & ~NOT_STARTED;
	}

	public boolean checkID(int id) {
		return checkID(id, false);
	}

	public boolean checkID(int id, boolean load) {
		return (status(id, false, load) & (LOADING | NOT_STARTED)) == 0;
	}

	public boolean isErrorID(int id) {
		return (status(id, false, false) & ERRORED) != 0;
	}

	public Object[] getErrorsID(int id) {
		return getErrors(id, false);
	}

	public void waitForID(int id) throws InterruptedException {
		waitFor(id, false, 0);
	}

	public boolean waitForID(int id, long ms) throws InterruptedException {
		return waitFor(id, false, ms);
	}

	public int statusID(int id, boolean load) {
		return status(id, false, load) & ~NOT_STARTED;
	}

	public synchronized void removeImage(Image image) {
		remove(image, 0, false, -1, -1);
	}

	public synchronized void removeImage(Image image, int id) {
		remove(image, id, true, -1, -1);
	}

	public synchronized void removeImage(Image image, int id, int width, int height) {
		remove(image, id, true, width, height);
	}

	/**
	 * Removes the entries of the image, only those of that id and size when byId.
	 */
	void remove(Image image, int id, boolean byId, int width, int height) {
		for (MediaEntry e = head; e != null; e = e.next) {
			// Matched by identity. Every matching entry is removed, not just the first.
			if (e.image == image && (!byId || (e.id == id && e.width == width && e.height == height))) {
				if (e.previous == null) {
					head = e.next;
				} else {
					// e.next is left as is, so the loop carries on past the removed entry.
					e.previous.next = e.next;
				}
				if (e.next != null) {
					e.next.previous = e.previous;
				}
			}
		}
	}

	/**
	 * The entries of one id, or all of them.
	 */
	synchronized MediaEntry[] entries(int id, boolean all) {
		int count = 0;
		for (MediaEntry e = head; e != null; e = e.next) {
			if (all || e.id == id) {
				count++;
			}
		}
		// Two passes size the array exactly under one hold of the lock.
		MediaEntry[] entries = new MediaEntry[count];
		count = 0;
		for (MediaEntry e = head; e != null; e = e.next) {
			if (all || e.id == id) {
				entries[count++] = e;
			}
		}
		return entries;
	}

	/**
	 * The status flags of the entries or'ed together, with NOT_STARTED for images not loading yet.
	 * With load, those images start loading first, and images another thread is loading get the
	 * observer; this happens without holding the tracker's lock, since loading calls back the
	 * observer.
	 */
	int status(int id, boolean all, boolean load) {
		MediaEntry[] entries = entries(id, all);
		int status = 0;
		for (int i = 0; i < entries.length; i++) {
			int s = entries[i].getStatus();
			// 0 means the image has not started loading.
			if ((s == 0 || s == LOADING) && load) {
				target.prepareImage(entries[i].image, entries[i].width, entries[i].height, observer);
				s = entries[i].getStatus();
			}
			status |= s == 0 ? NOT_STARTED : s;
		}
		return status;
	}

	Object[] getErrors(int id, boolean all) {
		MediaEntry[] entries = entries(id, all);
		int count = 0;
		for (int i = 0; i < entries.length; i++) {
			// Errored entries are packed into the front of the fresh array from entries().
			if (entries[i].getStatus() == ERRORED) {
				entries[count++] = entries[i];
			}
		}
		if (count == 0) {
			// Null, not an empty array, when nothing failed.
			return null;
		}
		Object[] errors = new Object[count];
		for (int i = 0; i < count; i++) {
			errors[i] = entries[i].image;
		}
		return errors;
	}

	/**
	 * Starts loading and waits until every image is done or ms milliseconds (0 = no limit) have
	 * passed; true when all are done.
	 */
	boolean waitFor(int id, boolean all, long ms) throws InterruptedException {
		// The end is fixed before loading starts, so the time spent starting counts toward the
		// limit.
		long end = System.currentTimeMillis() + ms;
		status(id, all, true);
		synchronized (this) {
			while (true) {
				// Checked under the lock the observer takes, so a notifyAll between this check and
				// the wait cannot be missed.
				if ((status(id, all, false) & (LOADING | NOT_STARTED)) == 0) {
					return true;
				}
				// 0 makes wait block without limit.
				long wait = 0;
				if (ms != 0) {
					wait = end - System.currentTimeMillis();
					if (wait <= 0) {
						return false;
					}
				}
				wait(wait);
			}
		}
	}
}
