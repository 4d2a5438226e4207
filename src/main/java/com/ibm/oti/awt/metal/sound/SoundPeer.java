package com.ibm.oti.awt.metal.sound;

import com.ibm.oti.awt.metal.NativeObject;
import com.ibm.ugl.eswt.OS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Vector;

/**
 * Wraps one native sound handle for a URL. Clips either play as a whole in one native call on the
 * caller's thread, or stream from a worker thread in the native side's preferred chunk size.
 */
public class SoundPeer extends NativeObject {
	private static final int DEFAULT_CHUNK_SIZE = 16 * 1024;

	private static final int PREFERRED_SIZE_ALL = -1;
	
	private static final int PLAY_ONCE = 0;

	private URL fUrl;

	private volatile boolean fRunning;

	private Thread fThread;

	private volatile Object fThreadLock;

	private static boolean DEBUG = false;

	private static PrintStream fLogStream = System.err;

	/**
	 * Every peer made by getInstance is added here until it is disposed, so the shutdown hook can
	 * release all native handles left at exit.
	 */
	static Vector gCleanupList = new Vector();

	static {
		// Registering a shutdown hook is a permission-checked operation, so it runs in a
		// privileged block.
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				Runtime.getRuntime().addShutdownHook(new Thread() {
					public void run() { 
						int size = gCleanupList.size();
						// Taken from the end, since dispose removes each peer from the list.
						for (int i = size - 1; i >= 0; i--) {
							SoundPeer peer = (SoundPeer)gCleanupList.elementAt(i);
							peer.dispose();
						}
					}
				});
				return null;
			}
		});
	}
	
	private SoundPeer(URL url, int handle) {
		super(handle);
		fUrl = url;
		fRunning = false;
	}

	public static SoundPeer getInstance(URL url) {
		if (url == null) {
			return null;
		}
		// A handle of 0 means the native sound object could not be made, so no peer is returned.
		int handle = OS.Sound_New();
		if (handle == 0) {
			return null;
		}
		SoundPeer peer = new SoundPeer(url, handle);
		gCleanupList.addElement(peer);
		return peer;
	}

	public void dispose() {
		// This makes dispose idempotent: the shutdown hook and callers may both call it.
		if (fPeerHandle == 0) {
			return;
		}
		OS.Sound_Dispose(fPeerHandle);
		fPeerHandle = 0;
		gCleanupList.removeElement(this);
	}

	public void loop() {
		log(this + ": loop()");
		playOrLoop(true);
	}

	public void play() {
		log(this + ": play()");
		playOrLoop(false);
	}

	/**
	 * This waits for the streaming thread to end before returning, so a following play never has
	 * two threads feeding the same handle.
	 */
	public synchronized void stop() {
		log(this + ": stop()");
		if (!fRunning) {
			return;
		}
		// The native stop comes before the join so a thread blocked in Sound_Play can return and
		// see fRunning false.
		OS.Sound_Stop(fPeerHandle);
		fRunning = false;
		if (fThread != null && fThread.isAlive()) {			
			boolean stopped = false;
			while (!stopped) {
				try {
					// Interrupts are swallowed and the join retried, so stop returns only after
					// the worker has finished.
					fThread.join();
					stopped = true;
				} catch (InterruptedException e) {
					// Retry
				}
			}
		}
	}

	/**
	 * Reads the entire stream and sends it to the native backend in a single
	 * call.
	 */
	private void playAll(InputStream stream, boolean looped) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		int bytesRead = 0;		
		byte[] data = new byte[DEFAULT_CHUNK_SIZE];

		// The whole stream is buffered in memory before playing. For example, a 40 KB clip is read
		// as 16 KB, 16 KB and 8 KB.
		while (bytesRead != -1) {
			try {
				bytesRead = stream.read(data, 0, DEFAULT_CHUNK_SIZE);
			} catch (IOException e1) {
				log(this + ": run2: " + e1.getMessage(), e1);
				// Treat a read failure as the end of the stream
				fRunning = false;
				bytesRead = -1;
			}
			if (bytesRead != -1) {
				outputStream.write(data, 0, bytesRead);
			}
		}
		// A read failure clears fRunning, so a partly read clip is not played.
		if (fRunning) {
			byte[] chunk = outputStream.toByteArray();
			try {
				// -1 makes the native side loop the clip
				OS.Sound_Play(fPeerHandle, chunk, chunk.length, looped ? -1 : PLAY_ONCE);
			} catch (OutOfMemoryError e) {
				log(this+": run: writeWholeClip: nativeWriteChunk failed. Out of memory");
				// Treat exception as an end-of-file signal.
				fRunning = false;
			} catch (RuntimeException exception) {
				log(this + ": run: writeWholeClip: nativeWriteChunk failed:" + exception.getMessage());
				// Treat exception as an end-of-file signal.
				fRunning = false;
			}
		}
	}

	private void playAll(boolean looped) {
		InputStream inputStream = null;

		try {
			// On open failure inputStream stays null and nothing is played.
			inputStream = fUrl.openStream();
		} catch (IOException e) {
			log(this + ": run1: " + e.getMessage(), e);
			// Nothing can be played since the stream couldn't be opened.
			fRunning = false;
		}
		if (inputStream != null) {
			playAll(inputStream, looped);

			try {
				log(this + ": closing stream");
				inputStream.close();
			} catch (IOException e1) {
				log(this + ": run3: " + e1.getMessage(), e1);
			}
		}
	}
	
	/**
	 * Stops any current playback first. Looped clips, or clips for which the
	 * native side has no preferred chunk size, are played as a whole;
	 * otherwise a new thread streams the data to the audio interface.
	 */
	private synchronized void playOrLoop(boolean looped) {
		// stop runs first so any earlier thread has ended before fRunning is set again.
		stop();
		fRunning = true;
		int bufferSize = OS.Sound_GetPreferredChunkSize(fPeerHandle);
		// Looped clips always take the whole-clip path. Only the whole clip can be handed to the
		// native side with the loop flag.
		if (bufferSize == PREFERRED_SIZE_ALL || looped == true) {
			playAll(looped);
			return;
		}
		// A fresh lock object is used for each playback, so a notify from an older thread cannot
		// wake this caller.
		fThreadLock = new Object();
		fThread = new Thread(getRunnable(looped, bufferSize));
		// The thread starts while the lock is held, so its notify cannot happen before this wait
		// begins. The caller returns once the first chunk is playing or the thread gives up.
		synchronized (fThreadLock) {
			fThread.start();
			// Sleep until playing is enabled
			try {
				fThreadLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private Runnable getRunnable(final boolean looped, final int chunkSize) {
		return new Runnable() {
			private void playStreaming(InputStream stream) {
				int bytesRead = 0;
				byte[] data = new byte[chunkSize];
				boolean playing = false;
				// Checked on each chunk, so stop ends streaming after the current read or write.
				while (fRunning && bytesRead != -1) {
					try {						
						bytesRead = stream.read(data, 0, chunkSize);
					} catch (IOException e1) {
						log(SoundPeer.this + ": run2: " + e1.getMessage(), e1);
						// Treat a read failure as the end of the stream
						fRunning = false;
						bytesRead = -1;
						if (playing) {
							OS.Sound_Stop(fPeerHandle);
						}
					}
					if (bytesRead != -1) {
						try {
							OS.Sound_Play(fPeerHandle, data, bytesRead, PLAY_ONCE);
							// Only the first successful chunk releases the caller. Later chunks do
							// not notify again.
							if (!playing) {
								playing = true;
								synchronized (fThreadLock) {
									// Let the call to play (the caller) return
									fThreadLock.notify();
								}
							}
						} catch (OutOfMemoryError e) {
							log(SoundPeer.this+": run: writeWholeClip: nativeWriteChunk failed. Out of memory");
							OS.Sound_Stop(fPeerHandle);
							// Treat exception as an end-of-file signal.
							fRunning = false;
						} catch (RuntimeException exception) {
							log(SoundPeer.this + ": run: writeWholeClip: nativeWriteChunk failed:" + exception.getMessage());
							OS.Sound_Stop(fPeerHandle);
							// Treat exception as an end-of-file signal.
							fRunning = false;
						}
					}
				}
				// The caller is released on every exit path; without this it would wait forever
				// when the stream is empty or the first write fails.
				if (!playing) {
					// Nothing was played. Release the caller
					synchronized (fThreadLock) {
						fThreadLock.notify();
					}
				}
			}

			public void run() {
				InputStream inputStream = null;

				try {
					log(SoundPeer.this + ": opening stream");
					inputStream = fUrl.openStream();
				} catch (IOException e) {
					log(SoundPeer.this + ": run1: " + e.getMessage(), e);
					// Forces thread to terminate since we couldn't open the stream.
					fRunning = false;
					// Let the caller return from play (non blocking)
					synchronized (fThreadLock) {
						fThreadLock.notify();
					}
					return;
				}
				playStreaming(inputStream);
				try {
					if (inputStream != null) {
						log(SoundPeer.this + ": closing stream");
						inputStream.close();
					}
				} catch (IOException e1) {
					log(SoundPeer.this + ": run3: " + e1.getMessage(), e1);
				}
			}
		};
	}
		
	public String toString() {
		return new StringBuffer("SoundPeer [handle=").append(fPeerHandle).append(",url=").append(fUrl).append("]").toString();		
	}

	/**
	 * Both overloads are static synchronized, so messages from the caller and the worker thread do
	 * not interleave.
	 */
	private static synchronized void log(String string) {
		if (!DEBUG) {
			return;
		}
		fLogStream.println(string);
	}

	private static synchronized void log(String string, java.lang.Exception exception) {
		if (!DEBUG) {
			return;
		}
		log(string);
		exception.printStackTrace(fLogStream);
	}
}
