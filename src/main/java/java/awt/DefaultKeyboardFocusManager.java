package java.awt;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

/**
 * The manager getCurrentKeyboardFocusManager hands out. It records the active and focused window,
 * gives focus events their opposite component, moves the focus for traversal keys and then
 * dispatches each event to its source with focusManagerIsDispatching set.
 */
public class DefaultKeyboardFocusManager extends KeyboardFocusManager {
	/** The component whose FOCUS_LOST was dispatched last: the opposite of the next FOCUS_GAINED. */
	Component lastFocusLost;

	/**
	 * Returns true for every event: a traversal key is used up here, any other event is dispatched
	 * to its source. Traversal keys count only while the component has them enabled; they are off
	 * by default, and Component then moves the focus for Tab itself.
	 */
	public boolean dispatchEvent(AWTEvent e) {
		if (e instanceof KeyEvent) {
			KeyEvent keyEvent = (KeyEvent) e;
			Component c = keyEvent.getComponent();
			// A consumed traversal key returns before redispatch, so its source never sees it.
			if (c.getFocusTraversalKeysEnabled() && processTraversalKey(c, keyEvent)) return true;
		} else if (e instanceof FocusEvent) {
			// May be replaced by a copy that carries the opposite; the copy is what gets
			// dispatched.
			e = processFocusEvent((FocusEvent) e);
		} else if (e instanceof WindowEvent) {
			// The active and focused window are updated before the window event reaches its
			// listeners.
			processWindowEvent((WindowEvent) e);
		}
		redispatch(e);
		return true;
	}

	void redispatch(AWTEvent e) {
		// The source must be a Component; windows are, so the window events made by
		// setFocusedWindow pass here too.
		e.focusManagerIsDispatching = true;
		((Component) e.getSource()).dispatchEvent(e);
	}

	/**
	 * Focus events come without opposite (from the native focus callbacks and from emulated
	 * changes), so it is filled in here: a gain gets the component that lost the focus last, a loss
	 * gets the component the window's focus goes to, which is the pending request (its focused
	 * lightweight child if it has one) or else the new current focus. A component gaining the focus
	 * makes its window the focused window.
	 */
	FocusEvent processFocusEvent(FocusEvent e) {
		Component c = e.getComponent();
		Window window = c.getWindow();
		Component opposite = null;
		if (e.getID() == FocusEvent.FOCUS_GAINED) {
			opposite = lastFocusLost;
			// Cleared so that one loss is the opposite of exactly one later gain.
			lastFocusLost = null;
			if (window != null) {
				// Only on a change, so focus moving inside one window does not repeat
				// WINDOW_GAINED_FOCUS.
				if (window != focusedWindow) setFocusedWindow(window);
				window.setMostRecentFocusOwner(c);
			}
		} else {
			lastFocusLost = c;
			if (window != null) {
				FocusManager manager = window.getFocusManager();
				// The pending request and the current focus are read under the manager's lock, so
				// both come from one state.
				synchronized (manager) {
					opposite = manager.getLastRequested();
					// A container that has a focused lightweight child stands for that child.
					if (opposite instanceof Container && ((Container) opposite).focusComponent != null)
						opposite = ((Container) opposite).focusComponent;
					if (opposite == null) opposite = manager.getCurrentFocus();
				}
			}
		}
		// No opposite, or the component itself: the event goes on unchanged, without a copy.
		if (opposite == null || opposite == c) return e;
		return new FocusEvent(c, e.getID(), e.isTemporary(), opposite);
	}

	/**
	 * Activation makes the window (or its Frame or Dialog owner) the active window and a focusable
	 * window the focused one; deactivation and closing undo that. WINDOW_GAINED_FOCUS and
	 * WINDOW_LOST_FOCUS are made here for those changes.
	 */
	void processWindowEvent(WindowEvent e) {
		Window window = e.getWindow();
		switch (e.getID()) {
		case WindowEvent.WINDOW_ACTIVATED:
			Window active = window;
			// Follows owners up to a Frame or Dialog; an owner-less window of another kind becomes
			// active itself.
			while (!(active instanceof Frame || active instanceof Dialog) && active.getOwner() != null)
				active = active.getOwner();
			activeWindow = active;
			// A window that is not focusable may be active, but it never becomes the focused
			// window.
			if (window != focusedWindow && window.isFocusableWindow()) setFocusedWindow(window);
			break;
		case WindowEvent.WINDOW_DEACTIVATED:
		case WindowEvent.WINDOW_CLOSED:
			if (window == focusedWindow) setFocusedWindow(null);
			if (window == activeWindow) activeWindow = null;
			break;
		case WindowEvent.WINDOW_GAINED_FOCUS:
			// Window focus events arriving from elsewhere just set the field; no further events
			// are made.
			focusedWindow = window;
			break;
		case WindowEvent.WINDOW_LOST_FOCUS:
			if (window == focusedWindow) focusedWindow = null;
			break;
		}
	}

	void setFocusedWindow(Window window) {
		Window old = focusedWindow;
		focusedWindow = window;
		// The field is changed before either event goes out, so listeners of both already see the
		// new focused window. The lost event comes first, and each gets the other window as
		// opposite.
		if (old != null) redispatch(new WindowEvent(old, WindowEvent.WINDOW_LOST_FOCUS, window));
		if (window != null) redispatch(new WindowEvent(window, WindowEvent.WINDOW_GAINED_FOCUS, old));
	}

	/**
	 * A key event whose stroke is one of c's traversal keys moves the focus and is used up there,
	 * so it does not reach c. Returns false for any other key.
	 */
	boolean processTraversalKey(Component c, KeyEvent e) {
		AWTKeyStroke stroke = AWTKeyStroke.getAWTKeyStrokeForEvent(e);
		// only containers have down cycle keys
		int ids = (c instanceof Container) ? 4 : 3;
		for (int id = 0; id < ids; id++) {
			if (!c.getFocusTraversalKeys(id).contains(stroke)) continue;
			switch (id) {
			case FORWARD_TRAVERSAL_KEYS:
				focusNextComponent(c);
				break;
			case BACKWARD_TRAVERSAL_KEYS:
				focusPreviousComponent(c);
				break;
			case UP_CYCLE_TRAVERSAL_KEYS:
				upFocusCycle(c);
				break;
			case DOWN_CYCLE_TRAVERSAL_KEYS:
				downFocusCycle((Container) c);
				break;
			}
			// The first matching set wins, so a stroke found in several sets moves the focus only
			// once.
			return true;
		}
		return false;
	}

	/**
	 * Menu shortcuts are native accelerators of the menu items, so nothing is left to do here.
	 */
	public boolean postProcessKeyEvent(KeyEvent e) {
		return false;
	}

	/**
	 * A window, which has no focus cycle root ancestor, is the root of its own cycle.
	 */
	Container getCycleRoot(Component c) {
		Container root = c.getFocusCycleRootAncestor();
		if (root == null && c instanceof Window) root = (Container) c;
		return root;
	}

	public void focusNextComponent(Component aComponent) {
		Container root = getCycleRoot(aComponent);
		// A component outside any focus cycle leaves the focus where it is.
		if (root == null) return;
		Component next = root.getFocusTraversalPolicy().getComponentAfter(root, aComponent);
		// No following component: the focus stays.
		if (next != null) next.requestFocus();
	}

	public void focusPreviousComponent(Component aComponent) {
		Container root = getCycleRoot(aComponent);
		if (root == null) return;
		Component previous = root.getFocusTraversalPolicy().getComponentBefore(root, aComponent);
		if (previous != null) previous.requestFocus();
	}

	/**
	 * The focus goes to the focus cycle root of aComponent, or, when that root is a window, to the
	 * window's default component.
	 */
	public void upFocusCycle(Component aComponent) {
		// Unlike getCycleRoot, a window itself has no root here, so going up from a window does
		// nothing.
		Container root = aComponent.getFocusCycleRootAncestor();
		if (root == null) return;
		if (root instanceof Window) {
			Component first = root.getFocusTraversalPolicy().getDefaultComponent(root);
			if (first != null) first.requestFocus();
		} else {
			root.requestFocus();
		}
	}

	/**
	 * The focus goes to the default component of aContainer when it is a focus cycle root.
	 */
	public void downFocusCycle(Container aContainer) {
		if (!aContainer.isFocusCycleRoot()) return;
		Component first = aContainer.getFocusTraversalPolicy().getDefaultComponent(aContainer);
		if (first != null) first.requestFocus();
	}
}
