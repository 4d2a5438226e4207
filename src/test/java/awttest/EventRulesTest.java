/*
 * Checks AWT event rules from the test thread. Each test builds components on the shared frame,
 * which the @After method disposes. It then drives them through the event queue or through Host's
 * reflective callbacks, and calls Host.flush so that queued events have been dispatched before it
 * asserts. Paint clips are collected in paints. Listener calls go to the static Host.events
 * through Host.recorder proxies, so a test that counts them clears that list first.
 */
package awttest;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;

/**
 * The rules the AWT core rests on: the dispatch thread and its lifetime, coalescing of repaints,
 * the radio group and lightweight event targeting.
 */
public class EventRulesTest {
	Frame frame = new Frame("Rules");
	/**
	 * Clip rectangles passed to the canvas's paint, in call order; a Vector, so adds from the
	 * dispatch thread are synchronized.
	 */
	Vector paints = new Vector();

	@After
	public void dispose() {
		frame.dispose();
	}

	@Test
	public void queuedRepaintsOfOneComponentAreMergedIntoOnePaint() throws Exception {
		Canvas canvas = new Canvas() {
			public void paint(Graphics g) {
				paints.add(g.getClipBounds());
			}
		};
		frame.add(canvas);
		frame.setSize(200, 200);
		frame.setVisible(true);
		// Dispatches the paints caused by showing the frame so that clearing paints leaves only
		// the two repaints below to be measured.
		Host.flush();
		paints.clear();
		final CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1);
		// This runnable holds the dispatch thread until release is counted down, so both repaint
		// requests are queued while nothing is dispatched and can be merged.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				started.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			}
		});
		// Waiting for started ensures the dispatch thread is already blocked before either repaint
		// is posted.
		started.await();
		canvas.repaint(0, 0, 5, 5);
		canvas.repaint(20, 20, 5, 5);
		release.countDown();
		Host.flush();
		// The union of (0,0,5,5) and (20,20,5,5) runs from 0 to 25 on each axis, so one paint with
		// clip (0,0,25,25) is expected.
		assertEquals(Arrays.asList(new Rectangle(0, 0, 25, 25)), paints);
	}

	@Test
	public void dispatchThreadRunsEventsInOrderAndSurvivesThrowables() throws Exception {
		final Vector seen = new Vector();
		assertFalse(EventQueue.isDispatchThread());
		// The exception thrown here must not end dispatching; the invokeAndWait below only returns
		// if the same queue carries on.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				seen.add("first");
				throw new IllegalStateException("thrown by a listener");
			}
		});
		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					seen.add(Boolean.valueOf(EventQueue.isDispatchThread()));
					try {
						// Calling invokeAndWait on the dispatch thread itself throws an Error,
						// which is recorded; other exceptions are ignored.
						EventQueue.invokeAndWait(this);
					} catch (Error e) {
						seen.add("no invokeAndWait here");
					} catch (Exception e) {
					}
					// This exception reaches the caller wrapped in InvocationTargetException, so
					// fail() is skipped.
					throw new UnsupportedOperationException();
				}
			});
			fail();
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof UnsupportedOperationException);
		}
		// The order shows that the two runnables ran one after the other, in posting order, on the
		// dispatch thread.
		assertEquals(Arrays.asList("first", Boolean.TRUE, "no invokeAndWait here"), seen);
	}

	@Test
	public void dispatchThreadEndsOnlyWhenNoShellIsLeft() throws Exception {
		// A fresh queue starts its dispatch thread when an event is posted; with no shell counted,
		// that thread must end by itself.
		EventQueue queue = new EventQueue();
		Thread idle = threadOf(queue);
		idle.join(5000);
		assertFalse(idle.isAlive());
		// With the count raised by incrementShellCount, the thread must be non-daemon and still
		// alive after 300 ms; decrementShellCount lets it end.
		Host.call(queue, "incrementShellCount");
		Thread shell = threadOf(queue);
		assertFalse(shell.isDaemon());
		shell.join(300);
		assertTrue(shell.isAlive());
		Host.call(queue, "decrementShellCount");
		shell.join(5000);
		assertFalse(shell.isAlive());
	}

	/**
	 * Finds the thread that dispatches queue's events by posting an InvocationEvent that stores
	 * Thread.currentThread() in a one-element array; the latch await also makes that write visible
	 * here.
	 */
	Thread threadOf(EventQueue queue) throws Exception {
		final Thread[] cell = new Thread[1];
		final CountDownLatch ran = new CountDownLatch(1);
		queue.postEvent(new InvocationEvent(queue, new Runnable() {
			public void run() {
				cell[0] = Thread.currentThread();
				ran.countDown();
			}
		}));
		ran.await();
		return cell[0];
	}

	@Test(timeout = 5000)
	public void readersGoOnAfterAWaitingPeerWriterIsInterrupted() throws Exception {
		final Button button = new Button();
		// The test thread holds a read lock, so the writer below blocks waiting for the write
		// lock.
		Host.call(button, "acquirePeerReadLock");
		Thread writer = new Thread() {
			public void run() {
				try {
					Host.call(button, "acquirePeerWriteLock");
				} catch (Exception e) {
				}
			}
		};
		writer.start();
		while (writer.getState() != Thread.State.WAITING) Thread.sleep(10);
		writer.interrupt();
		writer.join();
		// After the interrupted writer has given up, releasing and taking the read lock again must
		// not block; the 5 s timeout catches a hang.
		Host.call(button, "releasePeerReadLock");
		Host.call(button, "acquirePeerReadLock");
		Host.call(button, "releasePeerReadLock");
	}

	@Test
	public void radioGroupKeepsExactlyOneSelected() throws Exception {
		CheckboxGroup group = new CheckboxGroup();
		Checkbox one = new Checkbox("One", group, true), two = new Checkbox("Two", group, false);
		frame.setLayout(new FlowLayout());
		frame.add(one);
		frame.add(two);
		frame.pack();
		frame.setVisible(true);
		Host.events.clear();
		Object rec = Host.recorder(ItemListener.class);
		one.addItemListener((ItemListener) rec);
		two.addItemListener((ItemListener) rec);
		// Plays the host's button callback on two, as a click would.
		Host.call(two, "buttonCallback");
		Host.flush();
		assertSame(two, group.getSelectedCheckbox());
		assertFalse(one.getState());
		assertEquals(ItemEvent.SELECTED, ((ItemEvent) Host.find(ItemEvent.class, two, ItemEvent.ITEM_STATE_CHANGED)).getStateChange());
		// A single event, two's SELECTED: the deselection of one posts no item event.
		assertEquals(1, Host.events.size());
		// clicking the selected radio again does not turn it off
		Host.call(two, "buttonCallback");
		Host.flush();
		assertTrue(two.getState());
		// The count is unchanged, so the repeated click posted nothing.
		assertEquals(1, Host.events.size());
	}

	@Test
	public void componentsWithoutListenersGetOldStyleEvents() throws Exception {
		final Vector old = new Vector();
		Button button = new Button("Go") {
			// Old-style handlers that record their argument; Vector.add returns true, which marks
			// the event as handled.
			public boolean action(Event e, Object arg) {
				return old.add(arg);
			}
			public boolean mouseDown(Event e, int x, int y) {
				return old.add(new Point(x, y));
			}
		};
		frame.setLayout(new FlowLayout());
		frame.add(button);
		frame.pack();
		frame.setVisible(true);
		Host.call(button, "buttonCallback");
		// Two pointer callbacks at (3,4); the expected list holds one Point, so only one of them
		// reaches mouseDown.
		Host.call(button, "pointerCallback", 1, 3, 4, 0x08, 0);
		Host.call(button, "pointerCallback", 2, 3, 4, 0x08, 0);
		Host.flush();
		// The action argument is the button's label.
		assertEquals(Arrays.asList("Go", new Point(3, 4)), old);
	}

	@Test
	public void jdkFocusAndWindowEventsHandBackTheirOpposites() {
		Window other = new Window(frame);
		Button button = new Button("b");
		// The opposites are given straight to the constructors, so nothing needs to be shown.
		FocusEvent focus = new FocusEvent(button, FocusEvent.FOCUS_LOST, false, frame);
		WindowEvent window = new WindowEvent(frame, WindowEvent.WINDOW_DEACTIVATED, other);
		assertSame(frame, focus.getOppositeComponent());
		assertSame(other, window.getOppositeWindow());
		assertTrue(focus.toString().contains("opposite=") && window.toString().contains("opposite="));
	}

	@Test
	public void pointerEventsGoToTheLightweightUnderThePointer() throws Exception {
		// Lightweight at (10,20), 30x30, in a panel with no layout manager, so those bounds stay
		// as set.
		Container lw = new Container();
		lw.setBounds(10, 20, 30, 30);
		Panel panel = new Panel(null);
		panel.add(lw);
		frame.add(panel);
		frame.setSize(200, 200);
		frame.setVisible(true);
		Host.events.clear();
		Object rec = Host.recorder(MouseListener.class);
		lw.addMouseListener((MouseListener) rec);
		panel.addMouseListener((MouseListener) rec);
		// (15,25) lies inside lw's bounds, and 15-10 and 25-20 give lw a press at (5,5); (100,100)
		// is outside lw and stays with panel.
		Host.call(panel, "pointerCallback", 1, 15, 25, 0x08, 0);
		Host.call(panel, "pointerCallback", 2, 15, 25, 0x08, 0);
		Host.call(panel, "pointerCallback", 1, 100, 100, 0x08, 0);
		Host.call(panel, "pointerCallback", 2, 100, 100, 0x08, 0);
		Host.flush();
		assertEquals(new Point(5, 5), ((MouseEvent) Host.find(MouseEvent.class, lw, MouseEvent.MOUSE_PRESSED)).getPoint());
		assertEquals(new Point(100, 100), ((MouseEvent) Host.find(MouseEvent.class, panel, MouseEvent.MOUSE_PRESSED)).getPoint());
		// Six recorded MouseListener calls for the two press-and-release pairs.
		assertEquals(6, Host.events.size());
	}
}
