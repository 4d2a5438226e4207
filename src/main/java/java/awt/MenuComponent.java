package java.awt;

import com.ibm.ugl.eswt.OS;

import java.io.Serializable;

/**
 * The superclass of all menu-related components. The native widget is kept as an int handle in
 * peer; 0 means it has not been created.
 */
public abstract class MenuComponent implements Serializable {
	static final long serialVersionUID = -4536902356223894379L;

	transient int peer;

	transient MenuContainer parent;

	Font font;

	String name;

	/**
	 * Set by setName even when the name is null.
	 */
	boolean nameExplicitlySet = false;

	/**
	 * Set once a listener is added or events are enabled; from then on events go to processEvent
	 * instead of the 1.0 postEvent path.
	 */
	boolean newEventsOnly = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		nameExplicitlySet = true;
		this.name = name;
	}

	public MenuContainer getParent() {
		return parent;
	}

	/**
	 * Answers the font set on this component, else the parent's font, else null.
	 */
	public Font getFont() {
		if (font != null) return font;
		MenuContainer p = parent;
		// Walks up the parents until one has a font.
		if (p != null) return p.getFont();
		return null;
	}

	public void setFont(Font font) {
		this.font = font;
		if (peer != 0) {
			Font newFont = getFont();
			// When the font is cleared, the inherited one is pushed instead; nothing is pushed
			// when none is found.
			if (newFont != null) _widgetSetFont(newFont);
		}
	}

	/**
	 * Pushes the font to the native widget. Subclasses with labels do the native call.
	 */
	void _widgetSetFont(Font font) {
	}

	/**
	 * Disposes the native widget.
	 */
	public void removeNotify() {
		int oldPeer = peer;
		if (oldPeer != 0) {
			// Cleared first, so a second removeNotify does nothing.
			peer = 0;
			// Cleared so callbacks for the dying widget find no component.
			OS.Widget_SetData(oldPeer, null);
			OS.Widget_Dispose(oldPeer);
		}
	}

	/**
	 * Queues the event on the system event queue; it comes back through dispatchEvent.
	 */
	void postEvent(AWTEvent e) {
		Toolkit.getDefaultToolkit().getSystemEventQueueImpl().postEvent(e);
	}

	/**
	 * The 1.0 event path: the event is handed up to the parent.
	 */
	public boolean postEvent(Event evt) {
		MenuContainer p = parent;
		if (p != null) p.postEvent(evt);
		// Always false, whether or not a parent takes the event.
		return false;
	}

	public final void dispatchEvent(AWTEvent e) {
		dispatchEventImpl(e);
	}

	/**
	 * Once newEventsOnly is set only enabled events are delivered, to processEvent; before that
	 * events take the 1.0 path.
	 */
	void dispatchEventImpl(AWTEvent e) {
		if (newEventsOnly) {
			if (isEventEnabled(e)) processEvent(e);
		} else {
			// Events with no 1.0 form are dropped.
			Event olde = e.convertTo10();
			if (olde != null) postEvent(olde);
		}
	}

	boolean isEventEnabled(AWTEvent e) {
		// No event is enabled here; subclasses decide.
		return false;
	}

	protected void processEvent(AWTEvent e) {
	}

	protected String paramString() {
		String thisName = getName();
		// A null name shows as "".
		return (thisName != null ? thisName : "");
	}

	public String toString() {
		return getClass().getName() + "[" + paramString() + "]";
	}
}
