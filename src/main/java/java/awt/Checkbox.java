package java.awt;

import com.ibm.ugl.eswt.OS;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EventListener;

/**
 * A check box item. When it belongs to a checkbox group it is shown as a radio button.
 */
public class Checkbox extends Component implements ItemSelectable {

	static final long serialVersionUID = 7270714317450821763L;

	private int checkboxSerializedDataVersion;

	/**
	 * The checkbox label; may be null.
	 */
	String label;

	/**
	 * Java state.
	 */
	boolean state;

	/**
	 * The group to which this checkbox belongs, may be null if not in a group.
	 */
	CheckboxGroup group;

	transient ItemListener itemListener;

	/**
	 * Creates a blank checkbox with no label, no checkbox group, and unselected.
	 * 
	 * @exception HeadlessException
	 *                if GraphicsEnvironment.isHeadless() returns true
	 * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public Checkbox() throws HeadlessException {
		this("");
	}

	/**
	 * Constructs a checkbox with the given label, no checkbox group and unselected.
	 * 
	 * @param label
	 *            the checkbox label
	 * @exception HeadlessException
	 *                if GraphicsEnvironment.isHeadless() returns true
	 * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public Checkbox(String label) throws HeadlessException {
		this(label, false);
	}

	/**
	 * Constructs a checkbox with the given label, no checkbox group, and set to the given state.
	 * 
	 * @param label
	 *            the checkbox label
	 * @param state
	 *            true to set initial state to be selected
	 * @exception HeadlessException
	 *                if GraphicsEnvironment.isHeadless() returns true
	 * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public Checkbox(String label, boolean state) throws HeadlessException {
		this(label, state, null);
	}

	/**
	 * Constructs a checkbox with the given label, given checkbox group, and selected state.
	 * 
	 * @param label
	 *            the checkbox label
	 * @param state
	 *            true to set initial state to selected
	 * @param group
	 *            the checkbox group this checkbox belongs to
	 * @exception HeadlessException
	 *                if GraphicsEnvironment.isHeadless() returns true
	 * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public Checkbox(String label, boolean state, CheckboxGroup group) throws HeadlessException {
		if (GraphicsEnvironment.isHeadless()) {
			throw new HeadlessException();
		}
		this.label = label;
		this.state = state;
		this.group = group;
		if (group != null) {
			// A selected checkbox becomes the group's selection, deselecting any earlier one.
			group.updateSelectedCheckbox(this, state);
		}
	}

	/**
	 * Constructs a checkbox with the given label, given checkbox group, and selected state.
	 * 
	 * @param label
	 *            the checkbox label
	 * @param group
	 *            the checkbox group this checkbox belongs to
	 * @param state
	 *            true to set initial state to selected
	 * @exception HeadlessException
	 *                if GraphicsEnvironment.isHeadless() returns true
	 * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public Checkbox(String label, CheckboxGroup group, boolean state) throws HeadlessException {
		this(label, state, group);
	}

	String classNonlocalizedName() {
		return "checkbox"; //$NON-NLS-1$
	}

	void _setupPeer() {
		// set current state.
		OS.Button_SetLabel(peer, ((label != null) ? label : "")); //$NON-NLS-1$
		// Label and selection are set before the superclass setup so a recreated control starts in
		// the Java state.
		OS.Button_SetSelection(peer, state);

		super._setupPeer();
	}

	int _createPeer(Container hwParent) {
		int p = hwParent.peer;
		// Group membership decides the native kind: radio button in a group, plain checkbox
		// otherwise.
		if (group == null) {
			return OS.Checkbox_New(p, 0);
		} else {
			return OS.RadioButton_New(p, 0);
		}
	}

	void buttonCallback() {
		/*
		 * At this point, the underlying control has toggled its state, but the Java state remains
		 * unchanged. A selected radio button may not toggle back to off -- only to on.
		 */
		postItemEvent(!state);
	}

	/**
	 * Returns false as this is a heavyweight component
	 * 
	 * @return false
	 */
	public boolean isLightweight() {
		return false;
	}

	/**
	 * Returns whether this component is opaque.
	 * 
	 * @return true
	 */
	public boolean isOpaque() {
		return true;
	}

	boolean isFocusTraversableImpl() {
		return true;
	}

	/*
	 * Returns the checkbox's label.
	 */
	public String getLabel() {
		return label;
	}

	/*
	 * Set's the checkbox's label
	 */
	public void setLabel(String text) {
		// Compares by identity, so an equal but distinct string still updates the control and
		// layout.
		if (label == text) {
			return;
		}
		label = text;

		acquirePeerReadLock();
		try {
			if (peer != 0) {
				OS.Button_SetLabel(peer, ((text != null) ? text : "")); //$NON-NLS-1$
			}
		} finally {
			releasePeerReadLock();
		}

		if (isValid()) {
			invalidate();
		}
	}

	/*
	 * Returns the checkbox's selected state.
	 * 
	 * @return true if in "on" state
	 */
	public boolean getState() {
		return state;
	}

	/*
	 * Sets the checkbox's selected state.
	 * 
	 * @param select true to set "on" state.
	 */
	public void setState(boolean select) {
		if (group == null) {
			if (state == select) {
				return;
			}
			state = select;
		} else {
			// See if we need to update, we want a deselect so
			// need to check for currently selection
			if (group.getSelectedCheckbox() == this && !select) {
				return;
			} else {
				if (state == select) {
					return;
				}
			}
			state = select;
			// Keeps the group's selection in step with this state.
			group.updateSelectedCheckbox(this, state);
		}

		acquirePeerReadLock();
		try {
			// Set the button control state as necessary
			if (peer != 0) {
				OS.Button_SetSelection(peer, select);
			}
		} finally {
			releasePeerReadLock();
		}
	}

	/*
	 * Returns the label matching the currently selected checkbox, or null if this checkbox is not
	 * selected.
	 * 
	 * @return the selected object
	 */
	public Object[] getSelectedObjects() {
		if (getState()) {
			return new String[] { getLabel() };
		}
		return null;
	}

	/**
	 * Gets the checkbox group to which the checkbox belongs to, or null if the checkbox is not in a
	 * group.
	 * 
	 * @return the checkbox group for this <code>Checkbox</code>, or null if there is no group
	 */
	public CheckboxGroup getCheckboxGroup() {
		return group;
	}

	/**
	 * Sets the checkbox's checkbox group to the given checkbox group. If the new group already has
	 * a selection, this checkbox is turned off.
	 * 
	 * @param checkboxGroup
	 *            the checkbox group to use for this <code>Checkbox</code>
	 */
	public void setCheckboxGroup(CheckboxGroup checkboxGroup) {
		if (group == checkboxGroup) {
			return;
		}
		CheckboxGroup oldGroup = group;
		group = checkboxGroup;
		if (group != null) {
			// Joining a group that already has a selection forces this checkbox off so at most one
			// stays selected.
			if (group.getSelectedCheckbox() != null) {
				setState(false);
			} else {
				group.updateSelectedCheckbox(this, state);
			}
		}
		if (oldGroup != null) {
			// Leaving a group clears this checkbox from the old group's selection if it held it.
			oldGroup.updateSelectedCheckbox(this, false);
		}

		// the peer kind (checkbox or radio button) changes when entering or leaving a group
		if (peer != 0 && ((oldGroup == null) != (checkboxGroup == null))) {
			recreate();
		}
	}

	/*
	 * Adds an item listener to the checkbox.
	 * 
	 * @param l the listener
	 */
	public synchronized void addItemListener(ItemListener l) {
		// Null listeners are ignored rather than added to the chain.
		if (l == null) {
			return;
		}
		addEventListener(l);
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}

	/*
	 * Removes the given listener from the checkbox.
	 * 
	 * @param l the listener
	 */
	public synchronized void removeItemListener(ItemListener l) {
		if (l == null) {
			return;
		}
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	/**
	 * Returns an array of all the item listeners registered on this checkbox.
	 * 
	 * @return all of this checkbox's <code>ItemListener</code>s or an empty array if no item
	 *         listeners are currently registered
	 * 
	 * @see #addItemListener
	 * @see #removeItemListener
	 * @see java.awt.event.ItemEvent
	 * @see java.awt.event.ItemListener
	 */
	public ItemListener[] getItemListeners() {
		ItemListener itemL = itemListener;
		EventListener[] listeners = AWTEventMulticaster.getListeners(itemL, ItemListener.class);
		ItemListener resultArray[] = new ItemListener[listeners.length];
		System.arraycopy(listeners, 0, resultArray, 0, listeners.length);
		return resultArray;
	}

	/**
	 * Dispatches item events to processItemEvent and all other enabled events to the superclass.
	 * 
	 * @param e
	 *            the event
	 */
	protected void processEvent(AWTEvent e) {
		if (!isEventEnabled(e)) {
			return;
		}

		if (e instanceof ItemEvent) {
			processItemEvent((ItemEvent) e);
		} else {
			super.processEvent(e);
		}
	}

	/**
	 * Processes item events occurring on this checkbox by dispatching them to any registered
	 * <code>ItemListener</code> objects.
	 * <p>
	 * This method is not called unless item events are enabled for this component, which are
	 * normally arranged by adding an item listener to this component.
	 * 
	 * @param e
	 *            the item event
	 * @see java.awt.Component#enableEvents
	 */
	protected void processItemEvent(ItemEvent e) {
		if (itemListener == null) {
			return;
		}
		if (e == null) {
			itemListener.itemStateChanged(e);
			return;
		}

		switch (e.getID()) {
			case ItemEvent.ITEM_STATE_CHANGED:
				itemListener.itemStateChanged(e);
				break;
			default:
				break;
		}
	}

	protected String paramString() {
		String lab = getLabel();
		if (lab == null) {
			lab = "";
		} else {
			lab = ",label=" + getLabel();
		}
		return super.paramString() + lab + ",state=" + getState();
	}

	/**
	 * Updates the state from the control and posts an item event when it changes.
	 */
	void postItemEvent(boolean newState) {
		if (newState == state) {
			return;
		}
		// A selected radio button in a group refuses to turn off; the native control is set back
		// on and no event is posted.
		if (state && group != null) {
			// can't change the state on a selected Radio
			acquirePeerReadLock();
			try {
				if (peer != 0) {
					OS.Button_SetSelection(peer, true);
				}
			} finally {
				releasePeerReadLock();
			}
			return;
		}

		state = newState;
		if (group != null) {
			group.updateSelectedCheckbox(this, state);
		}
		// The event item is the label, which may be null.
		ItemEvent evt = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, label, (state == true) ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
		postEvent(evt);
	}

	/**
	 * Returns true iff the item event is enabled on the Checkbox.
	 */
	boolean isEventEnabled(AWTEvent evt) {
		if (evt instanceof ItemEvent) {
			if ((eventMask & AWTEvent.ITEM_EVENT_MASK) != 0 || (itemListener != null)) {
				// item events are enabled
				return true;
			}
			return false;
		}
		return super.isEventEnabled(evt);
	}

	/*
	 * Checkbox Serialization support.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		// Same key/listener pair format with a null terminator as readObject expects.
		AWTEventMulticaster.save(s, "itemL", itemListener); //$NON-NLS-1$
		s.writeObject(null);
	}

	/*
	 * Checkbox Serialization support.
	 */
	private void readObject(ObjectInputStream s) throws java.io.IOException, ClassNotFoundException, HeadlessException {
		if (GraphicsEnvironment.isHeadless()) {
			throw new HeadlessException();
		}

		s.defaultReadObject();

		String keyOrNull;
		while (null != (keyOrNull = (String) s.readObject())) {
			Object listener = s.readObject();
			if (keyOrNull.equals("itemL")) { //$NON-NLS-1$
				addItemListener((ItemListener) listener);
			}
		}
	}
}
