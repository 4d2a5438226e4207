package java.awt;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.metal.graphics.FontPeer;
import com.ibm.ugl.eswt.OS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Vector;

/**
 * A class representing text item within a {@link Menu},
 * with an optional acelerator key.
 * A MenuItem of the form "-" indicates
 * that a separator should be displayed instead of a menu item.
 * All MenuItems fire ActionEvents when selected.
 *
 */
public class MenuItem extends MenuComponent {
	/**
	 * Kept unchanged so that serialized forms stay compatible across builds of this class.
	 */
	static final long serialVersionUID = -21757335363267194L;

	/**
	 * Shared by all instances of MenuItem and its subclasses. Each generated name uses the next
	 * value.
	 */
	static int nameCounter = 0;
	
	String actionCommand;
	
	boolean enabled;
	
	/**
	 *
	 * long instance variable to store event mask.
	 */
	long eventMask = 0;
	
	/**
	 *
	 * String instance to store label string.
	 */
	String label;
	
	MenuShortcut shortcut;
	
	/**
	 *
	 * ActionListener instance variable to store listener.
	 */
	transient ActionListener actionListener;
	transient int  index;
	
	/**
	 *
	 * instance variable to store serialization data version.
	 */
	int menuItemSerializedDataVersion;

	/**
	 * Without a peer the label is only stored. _addNotify applies it when the peer is created.
	 */
	void setText() {
		if (peer != 0)
			_widgetSetText(label, _shortcutString());
	}

	/**
	 *  Return the shortcut description
	 *  @return    the shortcut description
	 */
	String _shortcutString() {
		return shortcut == null ? "" : shortcut.toString();
	}

	/**
	 * Set the label for the menu item.
	 *  @param name the label string
	 *  @param shortcutText the shortcut description
	 */
	void _widgetSetText(String name, String shortcutText) {
		// Separators carry no text, accelerator or font, so these widget setters return early for
		// them.
		if (_isSeparator()) return;
		OS.LabeledMenuItem_SetText(peer,
									name == null ? "" : name, shortcutText
									);
	}

	/**
	 * Set the accelerator for the menu item.
	 *  @param  aShortcut     the shortcut to set
	 */
	void _widgetSetAccelerator(int aShortcut) {
		if (_isSeparator()) return;
		      
		// Keep only bit 0x20000 (set for shift) and bit 0x40000 (the 262144 added in
		// setAccelerator). The low 16 bits hold the key. For example, 0x60041 gives modifiers
		// 0x60000 and accel 0x41.
		int modifiers = (aShortcut & 0x60000);
		int accel = aShortcut & 0xffff;
		                                                          
		int nativeKey = Util.convertAWTToNativeKeycode(accel);
		// A key with no native equivalent clears the accelerator rather than installing the bare
		// modifiers.
		if (nativeKey != -1) {
                OS.LabeledMenuItem_SetAccelerator(peer, modifiers
                            | nativeKey);
		} else OS.LabeledMenuItem_SetAccelerator(peer, 0);
	}

	/**
	 * Set the accelerator for the menu item.
	 */
	void setAccelerator() {
		if (peer == 0)
			return;
		if (shortcut != null) {
			// always add CTRL modifier
			int accelerator = 262144;
			if (shortcut.usesShiftModifier()) {
				accelerator |= 0x20000;
			}
			// The char cast keeps the key within the low 16 bits that _widgetSetAccelerator reads
			// back. Key 0x41 with shift becomes 0x60041.
			accelerator |= (char) shortcut.getKey();
			_widgetSetAccelerator(accelerator);
		} else {
			// With no shortcut, 0 is passed, so no modifier bits reach the peer.
			_widgetSetAccelerator(0);
		}
	}

	
	
	/**
	 * Constructs a MenuItem.
	 * @throws HeadlessException if GraphicsEnvironment.isHeadless() returns true
	 * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public MenuItem() throws HeadlessException {
		this("");
	}
	
	/**
	 * Constructs a MenuItem with the specified label.
	 * The menu item will have no menu shortcut.
	 *
	 * @param label the string to use as the menu's label.
     * @throws HeadlessException if GraphicsEnvironment.isHeadless() returns true
     * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public MenuItem(String label) throws java.awt.HeadlessException {
		this(label, null);
	}

	/**
	 * Constructs a MenuItem with the specified label and
	 * menu shortcut key.
	 *
	 * @param text the string to use as the menu's label, or null.
	 * @param shortcut menu shortcut, or null.
     * @throws HeadlessException if GraphicsEnvironment.isHeadless() returns true
     * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public MenuItem(String text, MenuShortcut shortcut) throws java.awt.HeadlessException {
        if (GraphicsEnvironment.isHeadless()) {
            throw new HeadlessException();
	    }
		this.label = text;
		this.shortcut = shortcut;
		this.enabled = true;
		// This is the position handed to the native create calls in _createPeer.
		index = -1;
	}

	public void addNotify() {
		_addNotify();
	}
	
	/**
	 * Add this MenuItem to the peer parent, at the position
	 * given by <code>index</code>.
	 */
	void _addNotify() {
		// Calling this again while a peer exists does nothing.
		if (peer != 0) return;

		// The setters below act only once a peer exists, so it is created first.
		peer = _createPeer();
		if (!_isSeparator() && this.label != null){
			setText();
		}
		
		OS.AbstractMenuItem_SetEnabled(peer, enabled);
		if (shortcut != null) {
			setAccelerator();
		}
		// link this to the peer
		OS.Widget_SetData(peer, this);
		
		Font newFont = getFont();
		if (newFont != null){
			_widgetSetFont(newFont);
		}
	}

	/**
	 *  Return true if this menu item represents a menu item separator
	 */
	boolean _isSeparator() {
		// Only a label exactly equal to "-" marks a separator. The peer kind is fixed once in
		// _createPeer. Changing the label later only makes the setters skip or act; it does not
		// turn an existing item into a separator or back.
		if (this.label != null && this.label.equals(separatorLabel())) return true;
		return false;
	}
	
	void _widgetSetFont(Font font){
		if(_isSeparator()) return;
		
		if(peer != 0){
			super._widgetSetFont(font);
			// A font without a peer is sent as 0.
			FontPeer fontPeer = font.getPeer();
			OS.LabeledMenuItem_SetFont(this.peer,
					fontPeer==null? 0: fontPeer.fPeerHandle);
		}
	}

	/**
	 *  Create the peer for this menu item
	 */
	 int _createPeer() {
		if (this._isSeparator()) {
			return OS.SeparatorItem_New(_getParentPeer(), index);
		}
		return OS.PushMenuItem_New(_getParentPeer(), index);
	}


	/**
	 * Native state bits 1, 4 and 2 map to ALT, CTRL and SHIFT, and any other bits are dropped. The
	 * event carries getActionCommand, which falls back to the label.
	 */
	void selectionCallback(int stateMask) {
		// map to PPRO masks
		int proModifiers = 0;
		if ((stateMask & 1) == 1) proModifiers |= Event.ALT_MASK;
		if ((stateMask & 4) == 4) proModifiers |= Event.CTRL_MASK;
		if ((stateMask & 2) == 2) proModifiers |= Event.SHIFT_MASK;
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_FIRST, this.getActionCommand(), System.currentTimeMillis(), proModifiers);
		postEvent(event);
	}

	int _getParentPeer() {
		// A Menu parent exposes its native menu as menuPeer. Any other parent's peer field is used
		// instead.
		if (parent instanceof Menu) {
			return((Menu)parent).menuPeer;
		} else {
			 return((MenuComponent)parent).peer;
		}
	}


	//-------------------- PUBLIC METHODS ----------------------//



	/**
	 * Get the name of this MenuItem, used in persistence. Note
	 * that a name is automatically generated, if not set explicitly
	 * by setName. If the name is not set explicitly, it will be
	 * set when getName is called.
	 */
	public String getName() {
		// The name is generated at most once, and never after nameExplicitlySet is true. For a
		// plain MenuItem with the counter at 0, the name is "menuitem0".
		if ((!nameExplicitlySet) && (name == null)) {
			String tempName = classNonlocalizedName();
			if (tempName != null) { 
				name = new StringBuffer(tempName).append(nameCounter++).toString();
			}
		}
		return name;
	}

	/**
	 * Gets the string label for the menu item.
	 * @return    the string label for the menu item, or null
	 * if the menu item has no label.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the string label for the menu item.
	 * @param text the string to use as a label
	 */
	public synchronized void setLabel(String text) {
		label = text;
		setText();
	}

	/**
	 * Checks whether or not this menu item is enabled.
	 * @see #setEnabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return true if this event type is enabled for consuming, false otherwise
	 * @see java.awt.MenuItem#enableEvents
	 */
	boolean isEventEnabled(AWTEvent e) {
		// Action events pass only when enableEvents added ACTION_EVENT_MASK or a listener is
		// registered. So disableEvents does not silence listeners.
		if (e instanceof ActionEvent) {
			if ((eventMask & AWTEvent.ACTION_EVENT_MASK) != 0 ||
						 actionListener != null) {
				return true;
			}
			return false;
		}
		return super.isEventEnabled(e);
	}

	/**
	 * Sets whether or not this menu item can be chosen.
	 * @param enabled if true, this menuitem is enabled;
	 * otherwise, this menuitem is disabled
	 * @see #isEnabled
	 */
	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (peer != 0)
			OS.AbstractMenuItem_SetEnabled(peer, enabled);
	}

	/**
	 * Enables the menu item.
	 */
	public void enable() {
		setEnabled(true);
	}

	/**
	 * Enables or disables the menu item.
	 * Applications should use setEnabled instead.
	 * @param enabled if true, the menu item is enabled;
	 * otherwise it is disabled
	 */
	public void enable(boolean enabled) {
		setEnabled(enabled);
	}
	
	/**
	 * Disables the menu item.
	 */
	public void disable() {
		setEnabled(false);
	}
	
	/**
	 * Get the MenuShortcut associated with this MenuItem.
	 * @return    the MenuShortcut associated with this item,
	 * or null if none.
	 */
	public MenuShortcut getShortcut() {
		return shortcut;
	}

	/**
	 * Sets the MenuShortcut for this MenuItem.
	 * This method can be used to change the menu shortcut after
	 * MenuItem has been constructed.
	 * @param shortcut Shortcut, or setting to null will
	 * result in no shortcut keys.
	 */
	public synchronized void setShortcut(MenuShortcut shortcut) {
		this.shortcut = shortcut;
		setText();
		setAccelerator();
	}
	
	/**
	 * Removes any shortcut for this MenuItem
	 */
	public synchronized void deleteShortcut() {
		shortcut = null;
		if (peer != 0) {
			setText();
			setAccelerator();
		}
	}

	/**
	 * Enables the given event types for this menu item and marks
	 * it as using the new event model.
	 */
	protected final void enableEvents(long eventsToEnable) {
		newEventsOnly = true;
		eventMask |= eventsToEnable;
	}
	
	/**
	 * Removes the given event types from this menu item's event mask.
	 * Registered listeners still receive their events.
	 */
	protected final void disableEvents(long eventsToDisable) {
		eventMask &= ~eventsToDisable;
	}

	/**
	 * Sets the command name used for action events.
	 *
	 * @param command The command string to use to refer to this menu item.
	 * @see #getActionCommand()
	 */
	public void setActionCommand(String command) {
		actionCommand = command;
	}
	
    /**
     * Returns the command key to use in the ActionEvent fired by this
     * menu item.
     */
	public String getActionCommand() {
		// Falls back to the label, which may be null.
		return (actionCommand != null)? actionCommand: getLabel();
	}
	
	/**
	 * Adds the specific action listener to this menu item to receive
	 * action events from it.
	 *
	 * @param l the action listener for the menu to receive action event
	 * from this menu
	 *
	 * @see java.awt.event.ActionListener
	 * @see #removeActionListener
	 * @see #getActionListeners
	 */
	public synchronized void addActionListener(ActionListener l) {
		// Marks the item as using the new event model, even when l is null.
		addEventListener(l);
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	void addEventListener(EventListener l) {
		newEventsOnly = true;
	}

	/**
	 * Removes the specified action listener from this menu item, so it
	 * will no longer received action events from it.
	 *
	 * @param l the action listener to remove
	 *
	 * @see java.awt.event.ActionListener
	 * @see #addActionListener
	 * @see #getActionListeners
	 */
	public synchronized void removeActionListener(ActionListener l) {
		if (l == null) {
			return;
		}
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	/**
	 * Processes events occurring on this menu item.
	 * If the event is an instance of ActionEvent,
	 * it invokes the <code>processActionEvent</code> method.
	 * Otherwise, it invokes its superclass's <code>processEvent</code>.
	 *
	 * @param e the event
	 *
	 * @see java.awt.event.ActionEvent
	 * @see #processActionEvent
	 */
	protected void processEvent(AWTEvent e) {
	
		if (!isEventEnabled(e)) {
			return;
		}

		if (e instanceof ActionEvent) {
			processActionEvent((ActionEvent)e);
		} else {
			super.processEvent(e);
		}
	}

	/**
	 * Processes action events occurring on this menu item.
	 * by dispatching them to any registered ActionListener objects.
	 * This method is not called unless action events are
	 * enabled for this component or its menu or menubar.
	 *
	 * @param e the action event
	 *
	 * @see java.awt.event.ActionEvent
	 * @see java.awt.event.ActionListener
	 * @see Component#enableEvents
	 */
	protected void processActionEvent(ActionEvent e) {
		// The field is read once so that a concurrent removal between the null check and the call
		// cannot leave listener null.
		ActionListener listener = actionListener;
		if (listener == null) {
			return;
		}
		listener.actionPerformed(e);
	}
	
	/**
	 * Returns a parameter String for this menu item
	 *
	 */
	public String paramString() {
		// getName may generate and store a name as a side effect.
		String str = (getName()!=null? getName():"");
		str += ",label="+getLabel();
		if (shortcut != null) {
			str += ",shortcut="+shortcut.paramString();
		}
		return str;
	}
	
	/**
	 * Return all shortcuts associated with this MenuItem
	 *
	 * @return	An Enumeration of MenuShortcuts
	 */
	Enumeration getAllShortcuts() {
		Vector shortcuts = new Vector();
		if (getShortcut() != null) {
			shortcuts.add(getShortcut());
		}
		return shortcuts.elements();
	}

	/**
	 * Return the MenuItem which is associated with this MenuShortcut
	 *
	 * @param	s A MenuShortcut
	 *
	 * @return	The MenuItem which uses this MenuShortcut
	 */
	MenuItem getShortcutMenuItem(MenuShortcut s) {
		// s must not be null. An item without a shortcut never matches.
		return s.equals(getShortcut()) ? this : null;
	}
	
	/**
	 * Return the string representation for a menu separator label
	 */
	static String separatorLabel() {
		return "-";
	}
	
	/**
	 * Return a string representing the non-localized name for this class
	 */
	String classNonlocalizedName() {
		return "menuitem";
	}

	/*
	 * Serialization support
	 */

	private void writeObject (ObjectOutputStream s)
		throws IOException
	{
		s.defaultWriteObject();
	
		// Writes a key, then the listener data, then a null terminator. readObject reads key/value
		// pairs until that null.
		AWTEventMulticaster.save(s, "actionL", actionListener);
		s.writeObject(null);
	}
	
	private void readObject (ObjectInputStream s)throws IOException, ClassNotFoundException, HeadlessException {
        // Deserializing fails in a headless environment, just as construction does.
        if (GraphicsEnvironment.isHeadless()) {
            throw new HeadlessException();
        }
		s.defaultReadObject();
		
		Object keyOrNull;
		while(null != (keyOrNull = s.readObject())) {
			// Interning lets the key be compared by identity below.
			String key = ((String)keyOrNull).intern();

			if ("actionL" == key)
				addActionListener((ActionListener)(s.readObject()));
			else // skip value for unrecognized key
				s.readObject();
		}
	}

	private static Class actionListenerClass;

	/**
	 * Returns an array of all the action listeners 
	 * registered on this menu item
	 *
	 * @return all of this menu item's <code>ActionListener</code>s
	 *	       or an empty array if no action listeners 
	 * 	       are currently registered
	 *
	 * @see #addActionListener
	 * @see #removeActionListener
	 */
	public ActionListener[] getActionListeners() {
		ActionListener l = actionListener;
		// The Class is looked up on first use and cached in a static field. Concurrent first calls
		// just repeat the lookup.
		Class cls = actionListenerClass;
		if (cls == null) {
		    try {
			cls = Class.forName("java.awt.event.ActionListener");
		    }
            catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		    }
            actionListenerClass = cls;
		}
		EventListener[] listeners = AWTEventMulticaster.getListeners(l, cls);
		ActionListener[] lis = new ActionListener[listeners.length];
		// Copies into a typed array, which is empty when no listener is registered.
		System.arraycopy(listeners, 0, lis, 0, listeners.length);
		return lis;
	}

	
}
