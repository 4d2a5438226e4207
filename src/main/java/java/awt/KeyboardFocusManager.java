package java.awt;

import com.ibm.oti.awt.Util;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the active and focused window and the default traversal keys and policy. Key, focus and
 * window focus events reach it through dispatchEvent before they reach their target.
 */
public abstract class KeyboardFocusManager {
	public static final int FORWARD_TRAVERSAL_KEYS = 0;
	public static final int BACKWARD_TRAVERSAL_KEYS = 1;
	public static final int UP_CYCLE_TRAVERSAL_KEYS = 2;
	public static final int DOWN_CYCLE_TRAVERSAL_KEYS = 3;

	static KeyboardFocusManager currentManager;
	/**
	 * Read once when the class loads; setting the property later has no effect.
	 */
	static boolean debug = Util.getBooleanProperty("com.ibm.oti.awt.DebugFocus", false);

	/** Indexed by the traversal key ids; each set is unmodifiable. */
	Set[] defaultFocusTraversalKeys = new Set[4];
	FocusTraversalPolicy defaultPolicy = new ContainerOrderFocusTraversalPolicy();
	/**
	 * Volatile so readers on any thread see the latest window without locking.
	 */
	volatile Window focusedWindow;
	volatile Window activeWindow;

	/**
	 * Forward: Tab and Ctrl+Tab; backward: Shift+Tab and Ctrl+Shift+Tab; no up or down cycle keys.
	 */
	public KeyboardFocusManager() {
		HashSet forward = new HashSet();
		forward.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0, false));
		forward.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_MASK, false));
		HashSet backward = new HashSet();
		backward.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK, false));
		backward.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, false));
		// Unmodifiable, since the same sets are handed to every caller.
		defaultFocusTraversalKeys[FORWARD_TRAVERSAL_KEYS] = Collections.unmodifiableSet(forward);
		defaultFocusTraversalKeys[BACKWARD_TRAVERSAL_KEYS] = Collections.unmodifiableSet(backward);
		defaultFocusTraversalKeys[UP_CYCLE_TRAVERSAL_KEYS] = Collections.EMPTY_SET;
		defaultFocusTraversalKeys[DOWN_CYCLE_TRAVERSAL_KEYS] = Collections.EMPTY_SET;
	}

	public static synchronized KeyboardFocusManager getCurrentKeyboardFocusManager() {
		// Made on first use; the class lock ensures only one is made.
		if (currentManager == null) currentManager = new DefaultKeyboardFocusManager();
		return currentManager;
	}

	/**
	 * True when the system property com.ibm.oti.awt.DebugFocus is "true": focus activity is then
	 * printed.
	 */
	static boolean getDebug() {
		return debug;
	}

	public Set getDefaultFocusTraversalKeys(int id) {
		// The id must be one of the four traversal key ids, 0 to 3; any other index fails on the
		// array.
		return defaultFocusTraversalKeys[id];
	}

	public FocusTraversalPolicy getDefaultFocusTraversalPolicy() {
		return defaultPolicy;
	}

	/**
	 * The current focus of the focused window, which may be a lightweight component.
	 */
	public Component getFocusOwner() {
		// Read once, so the null check and the lookup use the same window.
		Window window = focusedWindow;
		if (window == null) return null;
		return window.getFocusManager().getCurrentFocus();
	}

	public Window getFocusedWindow() {
		return focusedWindow;
	}

	/**
	 * The active window is always a Frame or a Dialog, or a window without owner.
	 */
	public Window getActiveWindow() {
		return activeWindow;
	}

	protected Window getGlobalActiveWindow() {
		return activeWindow;
	}

	public abstract boolean dispatchEvent(AWTEvent e);

	public abstract boolean postProcessKeyEvent(KeyEvent e);

	public abstract void focusNextComponent(Component aComponent);

	public abstract void focusPreviousComponent(Component aComponent);

	public abstract void upFocusCycle(Component aComponent);

	public abstract void downFocusCycle(Container aContainer);
}
