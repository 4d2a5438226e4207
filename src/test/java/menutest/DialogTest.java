/*
 * Tests modal and non-modal Dialog behaviour against the host layer. Host.call fires the
 * package-private callbacks as the native side would, and Host.flush lets posted events run. The
 * shared log Vector records when each listener enters show() and when show() returns, so its order
 * shows which calls were blocked. The @After method disposes the owner frame after each test.
 */
package menutest;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class DialogTest {
	Frame frame = new Frame("owner");
	Vector log = new Vector();

	@After
	public void dispose() {
		frame.dispose();
		// Clears the system property so a value set during one test does not carry into the next.
		System.clearProperty("ugl.filedialog.answer");
	}

	/** A button whose listener shows the dialog and logs once show() has returned. */
	Button opener(final Dialog dialog, final String name) {
		Button b = new Button(name);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				log.add(name + " opens");
				dialog.show();
				log.add(name + " returns");
			}
		});
		return b;
	}

	void waitVisible(Dialog d) throws Exception {
		// Polls up to 500 times at 10 ms, about five seconds, because show may run on another
		// thread; the assert turns a timeout into a failure.
		for (int i = 0; i < 500 && !d.isVisible(); i++) Thread.sleep(10);
		assertTrue(d.isVisible());
	}

	void waitLog(int size) throws Exception {
		// Uses the same five-second poll; assertEquals also fails if more entries than expected
		// have arrived.
		for (int i = 0; i < 500 && log.size() < size; i++) Thread.sleep(10);
		assertEquals(size, log.size());
	}

	@Test
	public void modalDialogsBlockTheirListenerWhileEventsGoOn() throws Exception {
		final Dialog outer = new Dialog(frame, "outer", true);
		Dialog inner = new Dialog(frame, "inner", true);
		outer.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				e.getWindow().dispose();
			}
		});
		Button first = opener(outer, "first");
		Button second = opener(inner, "second");
		frame.add(first);
		outer.add(second);
		frame.addNotify();

		// Simulates a click on first; its listener calls outer.show(), which is modal and does not
		// return, so only "first opens" is logged until outer goes away.
		Host.call(first, "buttonCallback");
		waitVisible(outer);
		assertEquals("outer", Host.widget(outer).text);
		// the listener is blocked, other events are still dispatched
		Host.call(second, "buttonCallback");
		waitVisible(inner);
		Host.flush();
		// Neither show() has returned yet: the two listeners are blocked one inside the other.
		assertEquals("[first opens, second opens]", log.toString());

		// Disposing inner releases the innermost show() first, so "second returns" comes before
		// "first returns".
		inner.dispose();
		waitLog(3);
		assertEquals("second returns", log.lastElement());
		assertTrue(outer.isVisible());
		// After this host callback on outer, the first listener's show() must return and give the
		// fourth entry; the windowClosing adapter's dispose is the only code here that removes
		// outer.
		Host.call(outer, "shellCallback", 201);
		waitLog(4);
		assertEquals("first returns", log.lastElement());
	}

	@Test
	public void disposedDialogIsNotClosedAgainWithItsOwner() throws Exception {
		Dialog dialog = new Dialog(frame, "d");
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				log.add("closed");
			}
		});
		dialog.setVisible(true);
		// The dispose fires windowClosed once; disposing the owner afterwards must not fire it
		// again for the already disposed child.
		dialog.dispose();
		frame.dispose();
		Host.flush();
		assertEquals("[closed]", log.toString());
	}

	@Test
	public void modalShowOffTheDispatchThreadWaits() throws Exception {
		final Dialog dialog = new Dialog(frame, "d", true);
		Thread t = new Thread() {
			public void run() {
				dialog.show();
				log.add("returned");
			}
		};
		t.start();
		waitVisible(dialog);
		// The extra wait gives show() time to return too early; an empty log then proves it is
		// still blocked.
		Thread.sleep(50);
		assertTrue(log.isEmpty());
		dialog.hide();
		// The join is bounded, so a show() that never returns fails the assert instead of hanging
		// the test.
		t.join(5000);
		assertEquals("[returned]", log.toString());
	}
}
