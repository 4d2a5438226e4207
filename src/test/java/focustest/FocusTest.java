package focustest;

import static awttest.Host.call;
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Keyboard focus: requests on native and lightweight components, traversal by keys and focus
 * cycles, key delivery, and the container order policy. The host's focus answers come from the
 * stand-in; key input is played through Component.keyCallback.
 */
public class FocusTest {
	static final int TAB = 1001, F2 = 1024, SHIFT = 2;
	Frame frame = new Frame("Focus");
	Panel row = new Panel(), lwHost = new Panel();
	Button a = new Button("a"), hidden = new Button("hidden"), disabled = new Button("disabled"),
			unfocusable = new Button("unfocusable"), e = new Button("e");
	/**
	 * Component is abstract, hence the empty anonymous bodies.
	 */
	Component lw1 = new Component() {
	}, lw2 = new Component() {
	};
	Vector events = new Vector();
	Object listener = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { FocusListener.class, KeyListener.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) {
					// Object methods are answered here by identity, so listener lists can find and
					// remove the proxy.
					if (m.getDeclaringClass() != Object.class) events.add(args[0]);
					else if (m.getName().equals("equals")) return Boolean.valueOf(proxy == args[0]);
					else if (m.getName().equals("hashCode")) return Integer.valueOf(0);
					else return "listener";
					return null;
				}
			});

	@Before
	public void show() throws Exception {
		// The row order puts three components that cannot take the focus between a and e, and
		// traversal must skip them.
		row.add(a);
		row.add(hidden);
		row.add(disabled);
		row.add(unfocusable);
		row.add(e);
		hidden.setVisible(false);
		disabled.setEnabled(false);
		unfocusable.setFocusable(false);
		lw1.setSize(10, 10);
		lw2.setSize(10, 10);
		lwHost.add(lw1);
		lwHost.add(lw2);
		frame.add(row, BorderLayout.NORTH);
		frame.add(lwHost, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
		call(frame, "shellCallback", 205);
		// showing the frame gives its first component the focus
		assertTrue(await(row));
		// Listeners are added only after the start-up focus has settled, so its events are not
		// logged. row gets no listener.
		Component[] all = { a, e, lw1, lw2, lwHost };
		for (int i = 0; i < all.length; i++) {
			all[i].addFocusListener((FocusListener) listener);
			all[i].addKeyListener((KeyListener) listener);
		}
	}

	@After
	public void dispose() {
		frame.dispose();
	}

	/**
	 * Waits until c owns the focus and the event queue is drained. The owner changes just before
	 * the focus event is posted, hence the pause before the last flush.
	 */
	static boolean await(Component c) throws Exception {
		Runnable nothing = new Runnable() {
			public void run() {
			}
		};
		// 250 rounds of 20 ms give about 5 s.
		for (int i = 0; i < 250; i++) {
			EventQueue.invokeAndWait(nothing);
			Thread.sleep(20);
			if (c.hasFocus()) {
				EventQueue.invokeAndWait(nothing);
				return true;
			}
		}
		return false;
	}

	/** The focus events recorded, as "id source opposite" with component names. */
	String focusLog() {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < events.size(); i++) {
			if (events.get(i) instanceof FocusEvent) {
				FocusEvent f = (FocusEvent) events.get(i);
				// A missing opposite is logged as "null".
				b.append(f.getID() == FocusEvent.FOCUS_GAINED ? "gained " : "lost ").append(f.getComponent().getName())
						.append(' ').append(f.getOppositeComponent() == null ? null : f.getOppositeComponent().getName()).append(';');
			}
		}
		// Clearing makes each call report only what happened since the previous call.
		events.clear();
		return b.toString();
	}

	int count(Component source, int id) {
		int n = 0;
		for (int i = 0; i < events.size(); i++) {
			AWTEvent ev = (AWTEvent) events.get(i);
			if (ev.getSource() == source && ev.getID() == id) n++;
		}
		return n;
	}

	void press(Component target, int key, int modifiers) throws Exception {
		// Only Tab carries a character, '\t'.
		call(target, "keyCallback", 1, key == TAB ? '\t' : '\0', key, modifiers);
	}

	@Test
	public void requestFocusMovesTheFocusWithOpposites() throws Exception {
		// focusLog prints names, so the logged components need them.
		a.setName("a");
		e.setName("e");
		lw1.setName("lw1");
		lw2.setName("lw2");
		a.requestFocus();
		assertTrue(await(a));
		events.clear();
		e.requestFocus();
		assertTrue(await(e));
		assertEquals("lost a e;gained e a;", focusLog());
		assertFalse(a.hasFocus());
		// a disabled or hidden component does not take the focus
		disabled.requestFocus();
		hidden.requestFocus();
		assertTrue(await(e));
		assertEquals("", focusLog());
		// native to lightweight: the native parent gets the native focus, the event names the child
		lw1.requestFocus();
		assertTrue(await(lw1));
		assertEquals("lost e lw1;gained lw1 e;", focusLog());
		// the host's temporary changes give temporary events
		call(lwHost, "focusCallback", 0x10002);
		call(lwHost, "focusCallback", 0x10001);
		assertTrue(await(lw1));
		// Both events of the host's change are marked temporary and name no opposite.
		assertTrue(((FocusEvent) events.get(0)).isTemporary() && ((FocusEvent) events.get(1)).isTemporary());
		assertEquals("lost lw1 null;gained lw1 null;", focusLog());
		// lightweight to lightweight of the same native parent is emulated
		lw2.requestFocus();
		assertTrue(await(lw2));
		assertEquals("lost lw1 lw2;gained lw2 lw1;", focusLog());
		// The lightweight owns the focus, although its native parent holds the native focus.
		assertSame(lw2, frame.getFocusOwner());
		assertSame(lw2, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
		assertSame(frame, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow());
		assertFalse(lw1.hasFocus());
		assertFalse(lwHost.hasFocus());
	}

	@Test
	public void tabAndShiftTabSkipHiddenDisabledAndUnfocusable() throws Exception {
		a.requestFocus();
		assertTrue(await(a));
		press(a, TAB, 0);
		assertTrue(await(e));
		press(e, TAB, SHIFT);
		assertTrue(await(a));
	}

	@Test
	public void customTraversalKeysReplaceTheDefaults() throws Exception {
		a.setFocusTraversalKeysEnabled(true);
		e.setFocusTraversalKeysEnabled(true);
		// Set on row, the forward keys apply to row's children in place of Tab. The backward keys
		// stay at their defaults.
		row.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				Collections.singleton(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_F2, 0)));
		a.requestFocus();
		assertTrue(await(a));
		events.clear();
		press(a, F2, 0);
		assertTrue(await(e));
		// A traversal key is consumed, so a never sees it pressed.
		assertEquals(0, count(a, KeyEvent.KEY_PRESSED));
		// Tab is an ordinary key now: it reaches e and leaves the focus there
		press(e, TAB, 0);
		// Called only to drain the queue, since e already has the focus.
		await(e);
		assertEquals(1, count(e, KeyEvent.KEY_PRESSED));
		assertTrue(e.hasFocus());
		// Shift+Tab is still a default backward key
		press(e, TAB, SHIFT);
		assertTrue(await(a));
	}

	@Test
	public void focusCycleRootsGoUpAndDown() throws Exception {
		lwHost.setFocusCycleRoot(true);
		lw2.requestFocus();
		assertTrue(await(lw2));
		lw2.transferFocusUpCycle();
		// Up from lw2 lands on its cycle root, and down from there goes to the root's first
		// component.
		assertTrue(await(lwHost));
		lwHost.transferFocusDownCycle();
		assertTrue(await(lw1));
		// from a component whose cycle root is the window, up goes to the window's default component
		e.requestFocus();
		assertTrue(await(e));
		e.transferFocusUpCycle();
		assertTrue(await(row));
	}

	@Test
	public void keyEventsReachTheFocusedComponentOnce() throws Exception {
		lw2.requestFocus();
		assertTrue(await(lw2));
		events.clear();
		// The keys arrive at the native parent and must reach only the focused lightweight.
		call(lwHost, "keyCallback", 1, 'x', 88, 0);
		call(lwHost, "keyCallback", 2, 'x', 88, 0);
		await(lw2);
		assertEquals(1, count(lw2, KeyEvent.KEY_PRESSED));
		assertEquals(1, count(lw2, KeyEvent.KEY_TYPED));
		assertEquals(1, count(lw2, KeyEvent.KEY_RELEASED));
		assertEquals(0, count(lwHost, KeyEvent.KEY_PRESSED));
		e.requestFocus();
		assertTrue(await(e));
		events.clear();
		call(e, "keyCallback", 1, 'y', 89, 0);
		await(e);
		assertEquals(1, count(e, KeyEvent.KEY_PRESSED));
		assertEquals(1, count(e, KeyEvent.KEY_TYPED));
	}

	@Test
	public void containerOrderPolicyBranches() throws Exception {
		// In container order the frame's cycle is a, hidden, disabled, unfocusable, e, lw1, lw2.
		// The middle three are skipped and the ends wrap around.
		ContainerOrderFocusTraversalPolicy policy = new ContainerOrderFocusTraversalPolicy();
		// row and lwHost are panels, which accept the focus themselves; leave them out here
		row.setFocusable(false);
		lwHost.setFocusable(false);
		assertSame(a, policy.getFirstComponent(frame));
		assertSame(lw2, policy.getLastComponent(frame));
		assertSame(e, policy.getComponentAfter(frame, a));
		assertSame(a, policy.getComponentBefore(frame, e));
		assertSame(a, policy.getComponentAfter(frame, lw2));
		assertSame(lw2, policy.getComponentBefore(frame, a));
		// a nested cycle root is not entered; when it does not accept the focus itself, its default
		// component is taken instead, unless implicit down cycle traversal is off
		lwHost.setFocusCycleRoot(true);
		// So the frame's cycle now ends at e, and lw1 follows e only as lwHost's default
		// component.
		assertSame(e, policy.getLastComponent(frame));
		assertSame(lw1, policy.getComponentAfter(frame, e));
		policy.setImplicitDownCycleTraversal(false);
		assertSame(a, policy.getComponentAfter(frame, e));
		// Within its own cycle, lwHost still ends at lw2.
		assertSame(lw2, policy.getLastComponent(lwHost));
	}
}
