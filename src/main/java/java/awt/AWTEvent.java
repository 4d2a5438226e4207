package java.awt;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * Root of the AWT events. The EventQueue delivers each event by calling dispatch().
 */
public abstract class AWTEvent extends EventObject {
	public static final long COMPONENT_EVENT_MASK = 0x01;
	public static final long CONTAINER_EVENT_MASK = 0x02;
	public static final long FOCUS_EVENT_MASK = 0x04;
	public static final long KEY_EVENT_MASK = 0x08;
	public static final long MOUSE_EVENT_MASK = 0x10;
	public static final long MOUSE_MOTION_EVENT_MASK = 0x20;
	public static final long WINDOW_EVENT_MASK = 0x40;
	public static final long ACTION_EVENT_MASK = 0x80;
	public static final long ADJUSTMENT_EVENT_MASK = 0x100;
	public static final long ITEM_EVENT_MASK = 0x200;
	public static final long TEXT_EVENT_MASK = 0x400;
	public static final long INPUT_METHOD_EVENT_MASK = 0x800;
	public static final long MOUSE_WHEEL_EVENT_MASK = 0x20000;
	public static final long WINDOW_FOCUS_EVENT_MASK = 0x80000;

	protected int id;
	protected boolean consumed = false;

	/**
	 * Set by the keyboard focus manager while it re-dispatches the event, so the component does not
	 * hand it back to the manager.
	 */
	transient boolean focusManagerIsDispatching = false;

	/**
	 * Set once postProcessKeyEvent has seen the event, so it runs only once per key event.
	 */
	boolean postProcessed = false;

	public AWTEvent(Object source, int id) {
		super(source);
		this.id = id;
	}

	public int getID() {
		return id;
	}

	protected void consume() {
		consumed = true;
	}

	protected boolean isConsumed() {
		return consumed;
	}

	/**
	 * Delivers the event to its source; events with their own behaviour override this.
	 */
	void dispatch() {
		Object target = source;
		// A source that is neither Component nor MenuComponent gets no delivery, and the event is
		// dropped silently.
		if (target instanceof Component) {
			((Component) target).dispatchEvent(this);
		} else if (target instanceof MenuComponent) {
			((MenuComponent) target).dispatchEvent(this);
		}
	}

	/**
	 * Redirects the event to another component, e.g. the focused lightweight child.
	 */
	void modifyEventSource(Component newSource) {
		// Assigns EventObject's protected source, so getSource() returns the new component from
		// then on.
		source = newSource;
	}

	/**
	 * Returns the 1.0 Event for components still using handleEvent, or null for kinds it has no
	 * equivalent for (modifier keys alone included). The 1.0 ids equal the new ones.
	 */
	Event convertTo10() {
		Object target = getSource();
		switch (id) {
		case KeyEvent.KEY_PRESSED:
		case KeyEvent.KEY_RELEASED:
			KeyEvent keyEvent = (KeyEvent) this;
			int keyCode = keyEvent.getKeyCode();
			// Shift, Control or Alt pressed or released alone has no 1.0 event.
			if (keyCode == KeyEvent.VK_SHIFT || keyCode == KeyEvent.VK_CONTROL || keyCode == KeyEvent.VK_ALT) {
				return null;
			}
			int keyId = id;
			if (keyEvent.isActionKey()) {
				// Action keys take the separate 1.0 ids, for example KEY_PRESSED becomes
				// KEY_ACTION.
				keyId = id == KeyEvent.KEY_PRESSED ? Event.KEY_ACTION : Event.KEY_ACTION_RELEASE;
			}
			return new Event(target, keyEvent.getWhen(), keyId, 0, 0, Event.getOldEventKey(keyEvent),
					keyEvent.getModifiers() & ~InputEvent.BUTTON1_MASK);
		case MouseEvent.MOUSE_PRESSED:
		case MouseEvent.MOUSE_RELEASED:
		case MouseEvent.MOUSE_MOVED:
		case MouseEvent.MOUSE_DRAGGED:
		case MouseEvent.MOUSE_ENTERED:
		case MouseEvent.MOUSE_EXITED:
			MouseEvent mouseEvent = (MouseEvent) this;
			// Keeps the new id and the source-relative x and y, relying on equal 1.0 and new ids.
			Event event = new Event(target, mouseEvent.getWhen(), id, mouseEvent.getX(), mouseEvent.getY(), 0,
					mouseEvent.getModifiers() & ~InputEvent.BUTTON1_MASK);
			event.clickCount = mouseEvent.getClickCount();
			return event;
		case FocusEvent.FOCUS_GAINED:
			return new Event(target, Event.GOT_FOCUS, null);
		case FocusEvent.FOCUS_LOST:
			return new Event(target, Event.LOST_FOCUS, null);
		case ActionEvent.ACTION_PERFORMED:
			ActionEvent actionEvent = (ActionEvent) this;
			// The 1.0 action event has no time, so 0 is passed, and the action command becomes its
			// argument.
			return new Event(target, 0, Event.ACTION_EVENT, 0, 0, 0, actionEvent.getModifiers(),
					actionEvent.getActionCommand());
		}
		// Any other id, such as window or item events, has no 1.0 form.
		return null;
	}

	public String paramString() {
		return "";
	}

	public String toString() {
		Object target = getSource();
		// Only components are named by getName(); a null source shows as "null".
		String sourceName = target instanceof Component ? ((Component) target).getName() : String.valueOf(target);
		return getClass().getName() + "[" + paramString() + "] on " + sourceName;
	}
}
