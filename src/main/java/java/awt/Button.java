package java.awt;

import com.ibm.ugl.eswt.OS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EventListener;

/**
 * A push button with a text label.
 */
public class Button extends Component {

	static final long serialVersionUID = -8774683716313001058L;

	private int buttonSerializedDataVersion;

	/*
	 * The button label, never null.
	 */
	String label;

	/*
	 * The action command, default null. When null, the action command is the label.
	 */
	String actionCommand;

	transient ActionListener actionListener;

	/**
	 * Creates a button with no label.
	 * 
	 * @exception HeadlessException
	 *                if GraphicsEnvironment.isHeadless() returns true
	 * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public Button() throws HeadlessException {
		this(null);
	}

	/**
	 * Constructs a button with the specified label.
	 * 
	 * @param label
	 *            the button's label
	 * @exception HeadlessException
	 *                if GraphicsEnvironment.isHeadless() returns true
	 * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public Button(String label) throws HeadlessException {
		if (GraphicsEnvironment.isHeadless()) {
			throw new HeadlessException();
		}
		if (label == null) {
			label = ""; // protect against null
		}
		this.label = label;
	}

	int _createPeer(Container hwParent) {
		// The native push button is created under the parent container's peer, so the parent must
		// already have a peer.
		return OS.PushButton_New(hwParent.peer, 0);
	}

	void _setupPeer() {
		super._setupPeer();
		// Pushes the Java label into the freshly created control; without it a recreated peer
		// would show no text.
		_setPeerLabel(label);
	}

	void buttonCallback() {
		// The action command falls back to the label when none was set, so the event carries
		// whichever is current at click time.
		ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(), System.currentTimeMillis(), 0);
		postEvent(evt);
	}

	String classNonlocalizedName() {
		return "button"; //$NON-NLS-1$
	}

	/*
	 * Returns the button label.
	 */
	public String getLabel() {
		return label;
	}

	/*
	 * Sets button label.
	 */
	public void setLabel(String newLabel) {
		if (newLabel == null) {
			newLabel = ""; // protect against null
		}
		String oldLabel = label;
		label = newLabel;

		// Skipping an unchanged label avoids taking the peer lock and invalidating the layout for
		// nothing; the null guard above keeps label non-null so equals is always callable.
		if (oldLabel.equals(label)) {
			// old label is the same as new label
			return;
		}

		// The read lock keeps the peer from being destroyed between the zero check and the native
		// call.
		acquirePeerReadLock();
		try {
			if (peer != 0) {
				_setPeerLabel(label);
			}
		} finally {
			releasePeerReadLock();
		}

		// revalidate; layout may need to be updated
		if (isValid()) {
			// A new label can change the preferred size, so a valid layout is marked stale.
			invalidate();
		}
	}

	void _setPeerLabel(String newLabel) {
		OS.Button_SetLabel(peer, ((newLabel != null) ? newLabel : ""));
	}

	/**
	 * Set the command name of the action event fired by this button. By default this action command
	 * is set to match the label of the button.
	 * 
	 * @param command
	 *            a string used to set the button's action command.
	 */
	public void setActionCommand(String command) {
		actionCommand = command;
	}

	/**
	 * Returns the command name of the action event fired by this button.
	 */
	public String getActionCommand() {
		// A null command means "use the label"; setting the command back to null restores that.
		return (actionCommand != null) ? actionCommand : getLabel();
	}

	/**
	 * Returns an array of all the action listeners registered on this button.
	 * 
	 * @return all of this button's <code>ActionListener</code>s or an empty array if no action
	 *         listeners are currently registered
	 * 
	 * @see #addActionListener
	 * @see #removeActionListener
	 * @see java.awt.event.ActionEvent
	 * @see java.awt.event.ActionListener
	 */
	public ActionListener[] getActionListeners() {
		ActionListener actionL = actionListener;
		EventListener[] listeners = AWTEventMulticaster.getListeners(actionL, ActionListener.class);
		ActionListener resultArray[] = new ActionListener[listeners.length];
		// Copies into an ActionListener array because the multicaster returns the wider
		// EventListener type.
		System.arraycopy(listeners, 0, resultArray, 0, listeners.length);
		return resultArray;
	}

	/**
	 * Adds the given action listener to receive action events from this button.
	 * 
	 * @param listener
	 *            the action listener
	 */
	public synchronized void addActionListener(ActionListener listener) {
		// The plain listener is also registered through addEventListener before being chained into
		// the multicaster.
		addEventListener(listener);
		actionListener = AWTEventMulticaster.add(actionListener, listener);
	}

	/**
	 * Removes the given action listener so that it no longer receives action events from this
	 * button.
	 * 
	 * @param listener
	 *            the action listener
	 */
	public synchronized void removeActionListener(ActionListener listener) {
		actionListener = AWTEventMulticaster.remove(actionListener, listener);
	}

	protected void processEvent(AWTEvent e) {
		// Events are dropped unless the action mask is set or a listener exists, so
		// processActionEvent is not reached otherwise.
		if (!isEventEnabled(e)) {
			return;
		}

		if (e instanceof ActionEvent) {
			processActionEvent((ActionEvent) e);
		} else {
			super.processEvent(e);
		}
	}

	/**
	 * Processes action events occurring on this button by dispatching them to any registered
	 * <code>ActionListener</code> objects.
	 * <p>
	 * This method is not called unless action events are enabled for this component, which are
	 * normally arranged by adding an action listener to this component.
	 * 
	 * @param e
	 *            the action event
	 * @see java.awt.Component#enableEvents
	 */
	protected void processActionEvent(ActionEvent e) {
		if (actionListener == null) {
			return;
		}
		// A null event is still handed to the listeners rather than ignored.
		if (e == null) {
			actionListener.actionPerformed(e);
			return;
		}

		switch (e.getID()) {
			case ActionEvent.ACTION_PERFORMED:
				actionListener.actionPerformed(e);
				break;
			default:
				break;
		}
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

	boolean isEventEnabled(AWTEvent evt) {
		if (evt instanceof ActionEvent) {
			if ((eventMask & AWTEvent.ACTION_EVENT_MASK) != 0 || (actionListener != null)) {
				// button actions are enabled
				return true;
			}
			return false;
		}
		return super.isEventEnabled(evt);
	}

	protected String paramString() {
		return super.paramString() + ",label=" + getLabel();
	}

	/*-
	 *************************************************************************
	 * Intended for heavyweights only -- see doc for Component.isLightweight
	 ************************************************************************* 
	 */
	public boolean isLightweight() {
		return false;
	}

	/*
	 * Serialization support.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		// Listeners are written as key/listener pairs and the stream ends with a null key, which
		// readObject loops until.
		AWTEventMulticaster.save(s, "actionL", actionListener); //$NON-NLS-1$
		s.writeObject(null);
	}

	/*
	 * Serialization support.
	 */
	private void readObject(ObjectInputStream s) throws java.io.IOException, ClassNotFoundException, HeadlessException {
		if (GraphicsEnvironment.isHeadless()) {
			throw new HeadlessException();
		}

		s.defaultReadObject();

		String keyOrNull;
		while (null != (keyOrNull = (String) s.readObject())) {
			Object listener = s.readObject();
			// Unknown keys are read and discarded so streams with other listener kinds still load.
			if (keyOrNull.equals("actionL")) { //$NON-NLS-1$
				addActionListener((ActionListener) listener);
			}
		}
	}
}
