package java.awt;

import com.ibm.ugl.eswt.OS;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * The superclass of the text widgets. While there is no peer the text and the editable state are
 * kept here; the peer is loaded from them when created and the text is read back before it goes.
 */
public class TextComponent extends Component {
	static final long serialVersionUID = -2214773872412987419L;

	String text;

	boolean editable = true;

	transient TextListener textListener;

	TextComponent(String text) {
		// Null becomes empty, so getText never answers null while there is no peer.
		this.text = (text != null) ? text : "";
	}

	/**
	 * The native style bits common to all text widgets (bordered).
	 */
	int widgetStyle() {
		return 0x800;
	}

	void _setupPeer() {
		super._setupPeer();
		// The stored text and editable state are loaded into the new peer, so changes made while
		// there was no peer are not lost.
		OS.AbstractTextComponent_SetText(peer, text);
		OS.AbstractTextComponent_SetEditable(peer, editable);
	}

	public void removeNotify() {
		synchronized (getTreeLock()) {
			// The native text is read back before super.removeNotify drops the peer, so the user's
			// edits survive a later addNotify.
			if (peer != 0) text = OS.AbstractTextComponent_GetText(peer);
			super.removeNotify();
		}
	}

	/**
	 * Answers the native text when there is a peer, otherwise the stored text.
	 */
	public synchronized String getText() {
		acquirePeerReadLock();
		try {
			if (peer != 0) return OS.AbstractTextComponent_GetText(peer);
			return text;
		} finally {
			releasePeerReadLock();
		}
	}

	/**
	 * As for the other programmatic edits, a TEXT_VALUE_CHANGED event is posted only when the
	 * peer took the text.
	 */
	public synchronized void setText(String t) {
		if (t == null) t = "";
		// Stored even when there is a peer, so the value still holds if the peer is not there.
		text = t;
		acquirePeerReadLock();
		try {
			if (peer != 0) {
				OS.AbstractTextComponent_SetText(peer, t);
				// No event is posted while there is no peer.
				postTextChangedEvent();
			}
		} finally {
			releasePeerReadLock();
		}
	}

	public boolean isEditable() {
		return editable;
	}

	public synchronized void setEditable(boolean b) {
		editable = b;
		acquirePeerReadLock();
		try {
			if (peer != 0) OS.AbstractTextComponent_SetEditable(peer, b);
		} finally {
			releasePeerReadLock();
		}
	}

	boolean isFocusTraversableImpl() {
		return true;
	}

	public synchronized void addTextListener(TextListener l) {
		// A null listener is ignored and not registered.
		if (l == null) return;
		addEventListener(l);
		textListener = AWTEventMulticaster.add(textListener, l);
	}

	public synchronized void removeTextListener(TextListener l) {
		textListener = AWTEventMulticaster.remove(textListener, l);
	}

	boolean isEventEnabled(AWTEvent e) {
		if (e instanceof TextEvent) {
			// Text events count as enabled when the mask asks for them or when any text listener
			// is present.
			return (eventMask & AWTEvent.TEXT_EVENT_MASK) != 0 || textListener != null;
		}
		return super.isEventEnabled(e);
	}

	protected void processEvent(AWTEvent e) {
		// Disabled events are dropped here, before the superclass sees them.
		if (!isEventEnabled(e)) return;
		if (e instanceof TextEvent) {
			processTextEvent((TextEvent) e);
		} else {
			super.processEvent(e);
		}
	}

	protected void processTextEvent(TextEvent e) {
		// Read once into a local, so a concurrent remove cannot make it null between the test and
		// the call.
		TextListener l = textListener;
		if (l != null && e.getID() == TextEvent.TEXT_VALUE_CHANGED) l.textValueChanged(e);
	}

	void postTextChangedEvent() {
		postEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
	}

	/**
	 * Called by the native layer when the user has changed the text.
	 */
	void textModifyCallback() {
		postTextChangedEvent();
	}

	protected String paramString() {
		String str = super.paramString() + ",text=" + getText();
		if (editable) str += ",editable";
		return str;
	}
}
