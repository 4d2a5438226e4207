/*
 * Implements the top-level window: it tracks owned child windows, draws an optional security
 * warning banner along its bottom edge, and turns native shell callbacks into WindowEvents for
 * registered listeners. Child windows register with their owner through addWindow, and hide,
 * removeNotify and dispose act on that child list before acting on the window itself. The OPEN,
 * ACTIVE and ICONIC bits in state are updated in dispatchEventImpl as events pass through, and
 * _show reads OPEN to post WINDOW_OPENED only while that bit is clear. Deactivation events are
 * held by one shared OppositeFieldDelay so that the next activated window can be recorded as their
 * opposite window. If no activation arrives, its background thread posts them within about a
 * second.
 */
package java.awt;

import com.ibm.oti.awt.MessageStrings;
import com.ibm.oti.awt.Util;
import com.ibm.ugl.eswt.OS;

import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.im.InputContext;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

public class Window extends Container {
	static final long serialVersionUID = 4497834738069338734L;
    /**
     * Bit flags combined in state, so an open, active window has state 3 (OPEN | ACTIVE) and an
     * open, iconified one has state 5 (OPEN | ICONIC).
     */
    static final int OPEN = 0x0001;
	static final int ACTIVE = 0x0002;
    static final int ICONIC = 0x0004;
	int windowSerializedDataVersion;
	String warningString;
	/**
	 * Owned child windows. addWindow creates the vector lazily and removeWindow sets it back to
	 * null when the last child leaves, so every reader must check for null first.
	 */
	transient Vector windows;
	WindowListener windowListener;
	WindowFocusListener windowFocusListener;
	boolean focusableWindowState = true;
	/**
	 * Returned by getMostRecentFocusOwner only when this window is focusable but not currently
	 * focused.
	 */
	transient Component mostRecentFocusOwner;
	transient InputContext inputContext;
	/**
	 * One delay helper shared by every window, because a deactivation in one window is completed
	 * by an activation in another.
	 */
	private static OppositeFieldDelay delayThread = null; 
	FocusManager focusMgr;
	/**
	 * Holds the OPEN, ACTIVE and ICONIC bits; it changes only in dispatchEventImpl.
	 */
	int state;
	transient GraphicsConfiguration graphicsConfiguration = null;

	static Class windowListenerClass;
	static Class windowFocusListenerClass;

	static {
		// The helper thread is a daemon, so its endless loop does not keep the JVM from exiting.
		delayThread = new OppositeFieldDelay();
		Thread t = new Thread(delayThread);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Every constructor path runs through here. The window starts invisible, with a BorderLayout
	 * and its own FocusManager, and the warning banner is decided once at this point.
	 */
	Window(GraphicsConfiguration config) { 
		super(new BorderLayout());
		focusMgr = new FocusManager(this);
		visible = false;
		graphicsConfiguration = config;
		initWarningString();
	}

	public Window(Frame parent) { 
		this ((Window) parent);
	}

	public Window(Window parent) { 
		this (parent, 
			GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
	}

	/**
	 * The headless and null-parent checks run after the package constructor has already set up the
	 * fields.
	 */
	public Window(Window parent, GraphicsConfiguration config) {
		this (config);
		if (GraphicsEnvironment.isHeadless()) 
			throw new IllegalArgumentException("Cannot create this instance in headless mode");
		if (parent == null)
			throw new IllegalArgumentException();
		/* Even tho we are a container we are never a Container parent because windows
		 * are top level.  However since they are a grouped together we keep track of 
		 * that with the Parent field		 
		 */	
		this.parent = parent;
		// The parent keeps this window in its windows list so that hide, removeNotify and dispose
		// reach it from the parent.
		parent.addWindow(this); // tell parent a child appeared
	}

	public boolean isLightweight() { return false; }

	public boolean isOpaque() { return true ; }

	/**
	 * The bounds change is dropped entirely when Util.useFullScreenWindowBehavior() returns true.
	 */
	public void setBounds(int x, int y, int width, int height) {
		if(!Util.useFullScreenWindowBehavior()) super.setBounds(x, y, width, height);
	}
	
	/**
	 * Everything happens under the tree lock. The peer is created first if peer is 0, then the
	 * window is invalidated, sized to its preferred size and validated.
	 */
	public void pack() {
	
		synchronized (getTreeLock()) {
			if (peer == 0) 
				addNotify();
			invalidate();
			setSize(getPreferredSize());
			validate();
		}
	}
	public void show() {
		super.show();
	}	
	public void hide() {
		// Child windows are hidden before this one. hide does not change the list, so indexing it
		// directly is fine here.
		if (windows != null) {
            for (int i = 0; i < windows.size(); i++) {
                Window window = (Window)windows.elementAt(i);
                window.hide();
            }
        }		
        super.hide();
	}
	
	void paintCallback(int x, int y, int width, int height) {
		super.paintCallback(x, y, width, height);
		// The banner is painted after the normal content so that it is drawn on top. getInsetsImpl
		// reserves the same strip so that children are not laid out under it.
		if (warningString != null) {
			int font = OS.Control_GetDefaultFont(peer);
			int descent = OS.Font_GetDescent(font);
			int fontHeight = OS.Font_GetAscent(font) + OS.Font_GetLeading(font) + descent;	
			int[]insets = OS.Scrollable_GetInsets(peer);
			int[] bounds = OS.Control_GetBounds(peer);
			// Example: a fourth bounds entry of 300, insets entries of 4 and 20, and a fontHeight
			// of 16 give yPos 260. With a descent of 3, the yellow strip starts at 257 and is 19
			// high.
			int yPos = bounds[3] - insets[3] - insets[1] - fontHeight;
			int graphics = OS.Control_NewGraphics(peer);
			OS.Graphics_SetBackground(graphics, Color.yellow.getPeer());
			OS.Graphics_FillRectangle (graphics, 0, yPos-descent, bounds[2], fontHeight + descent);
			OS.Graphics_SetBackground(graphics, Color.black.getPeer());
			OS.Graphics_DrawString(graphics, warningString, 0, yPos-descent, 8);			
			OS.Graphics_Dispose(graphics);
		}
	}
	
	/**
	 * Adds one font line height to the bottom inset while a warning is shown and a peer exists;
	 * with no peer, the inherited insets are returned as they are.
	 */
	Insets getInsetsImpl () {
		Insets insets = super.getInsetsImpl();
		if (warningString != null) {
			acquirePeerReadLock();
			try {
				if (peer != 0) {
					int font = OS.Control_GetDefaultFont(peer);
					int fontHeight = OS.Font_GetAscent(font) + OS.Font_GetDescent(font) + OS.Font_GetLeading(font);
					// The clone is changed instead of the superclass's object. Example: a bottom
					// of 4 with fontHeight 16 becomes 20 only in the returned copy.
					insets = (Insets)insets.clone();
					insets.bottom += fontHeight;
				}
			}
			finally {
				releasePeerReadLock();
			}
		}
		return insets;
	}

	/**
	 * The dispose is not run on the finalizer thread; it is queued to the event dispatch thread
	 * through EventQueue.invokeLater.
	 */
	protected void finalize() throws Throwable {
		EventQueue.invokeLater(
			new Runnable() {
				public void run() {
					dispose();
				}
			});
	}

	public void dispose() {
		synchronized (getTreeLock()) {
			/* post any queued deactivated event before the window goes away */
			delayThread.postQueuedDeactivatedEvent();
			
			if (windows != null) {
				// A clone is iterated because each child's dispose calls removeWindow on this
				// window, which shrinks the live vector and may set it to null partway through the
				// loop.
				Enumeration enumer = ((Vector)windows.clone()).elements();	
				for (;enumer.hasMoreElements();) {
					Window child = (Window)enumer.nextElement();
					child.dispose();
				}	
			}
			// If peer is null then no need to dispose
			if (!isPeerNull()) {
				_closeWindow();		
				removeNotify();
			}
			// WINDOW_CLOSED is posted even when there was no peer, and dispatchEventImpl then
			// clears the OPEN bit.
			postEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSED));
			// Unregistering from the parent comes last, after the children and the peer have been
			// torn down.
			if (parent != null) ((Window) parent).removeWindow(this);
		}
	}
	
	void _closeWindow() {
		setVisible(false);     
	}

	/**
	 * Does nothing when there is no peer; the read lock keeps peer from changing between the check
	 * and the call.
	 */
	public void toFront() {
		acquirePeerReadLock();
		try {
			if (peer != 0) 
				OS.Control_MoveAbove(peer, 0);
		} finally {
			releasePeerReadLock();
		}
	}
	
	/**
	 * Unknown windows are ignored. The vector is set back to null only when an actual removal
	 * empties it.
	 */
	synchronized void removeWindow(Window window) {
		if (windows == null) return;	// no children so bug out
		if (windows.removeElement(window)) {
			if (windows.size() == 0) windows = null;
		}
	}
	
		
	
	/**
	 * The peers of child windows are released before this window's own peer; children that have no
	 * peer are skipped.
	 */
	public void removeNotify() {
		if (windows != null) {	
			for (int i = 0; i < windows.size(); i++) {
				Window window = (Window)windows.elementAt(i);
				if (!window.isPeerNull()) {
					window.removeNotify();
				} 
			}	
		}
		super.removeNotify();
	}
	
	/**
	 * Used only while a peer exists; when peer is 0 the call does nothing.
	 */
	void _setPeerBounds(int x,int y,int width,int height) {
		if (peer != 0) OS.Control_SetBounds (peer, x, y, width, height);
	}
 	
	/**
	 * Same peer-lock pattern as toFront.
	 */
	public void toBack() {
		acquirePeerReadLock();
		try {
			if (peer != 0) 
				OS.Control_MoveBelow(peer, 0);
		} finally {
			releasePeerReadLock();
		}
	}
	
	void adjustZOrder() { 
	}

	public Toolkit getToolkit() { 
		return Toolkit.getDefaultToolkit(); 
	}
	
	/**
	 * A warning is set only when a SecurityManager exists and denies
	 * showWindowWithoutWarningBanner. The text comes from the awt.appletWarning property, falling
	 * back to a message string, and is read inside doPrivileged.
	 */
	private void initWarningString() {	
		warningString = null;		
		SecurityManager sm = System.getSecurityManager();
		if (sm == null) return;	
		boolean allowed = true;
		try { sm.checkPermission(new AWTPermission("showWindowWithoutWarningBanner")); } catch (SecurityException e) { allowed = false; }
		if (!allowed) {		
			warningString = 
				(String)java.security.AccessController.doPrivileged(
					new java.security.PrivilegedAction() {
						public Object run() {
							return System.getProperty("awt.appletWarning", 
								MessageStrings.getString("BBAWTUnsignedJavaAppletWindow")); //$NON-NLS-1$
						}
					}
				);			
		}
	}
	
	public final String getWarningString() { 
		return warningString;
	}

	Window getWindow() { 
		return this;
	}

	/**
	 * Falls back to the JVM default locale when none has been set.
	 */
	public Locale getLocale() { 
		if (this.locale != null)
			return this.locale;
		return java.util.Locale.getDefault();
	}
	
	/**
	 * The listener is recorded both in the inherited event-listener list and in the multicaster
	 * that processWindowEvent calls.
	 */
	public synchronized void addWindowListener(WindowListener windowListener) {	
		super.addEventListener(windowListener);
		this.windowListener = AWTEventMulticaster.add(this.windowListener, windowListener);
	}
	
	public synchronized void removeWindowListener(WindowListener windowListener) {		
		this.windowListener = AWTEventMulticaster.remove(this.windowListener, windowListener);
	}
	
	/**
	 * Focus ids are first given to processWindowFocusEvent and then also passed to
	 * processWindowEvent, whose switch has no case for them.
	 */
	protected void processEvent(AWTEvent awtEvent) {	
		if (!isEventEnabled(awtEvent)) return;
		if (awtEvent instanceof WindowEvent) {	
			//dispatch to focus listener/event queue
			int id = awtEvent.getID();
			if (id == WindowEvent.WINDOW_GAINED_FOCUS ||
				id == WindowEvent.WINDOW_LOST_FOCUS) {
				processWindowFocusEvent((WindowEvent)awtEvent);
			}
			processWindowEvent ((WindowEvent)awtEvent);
		} else {
			super.processEvent(awtEvent);
		}
	}
	
	/**
	 * Ids other than the seven listed here, such as the focus ids, fall through without a call.
	 */
	protected void processWindowEvent(WindowEvent windowEvent) {	
		if (windowListener == null) return;
		switch (windowEvent.getID()) {
			case WindowEvent.WINDOW_OPENED: 	
				windowListener.windowOpened(windowEvent);
				break;
			case WindowEvent.WINDOW_CLOSING: 	
				windowListener.windowClosing(windowEvent);
				break;
			case WindowEvent.WINDOW_CLOSED: 	
				windowListener.windowClosed(windowEvent);
				break;
			case WindowEvent.WINDOW_ICONIFIED: 
				windowListener.windowIconified(windowEvent);
				break;
			case WindowEvent.WINDOW_DEICONIFIED: 
				windowListener.windowDeiconified(windowEvent);
				break;
			case WindowEvent.WINDOW_ACTIVATED: 	
				windowListener.windowActivated(windowEvent);
				break;
			case WindowEvent.WINDOW_DEACTIVATED: 
				windowListener.windowDeactivated(windowEvent);
				break;
		}
	}

	/**
	 * A resize forces a relayout before the state bits are updated and before the inherited
	 * dispatch runs.
	 */
	void dispatchEventImpl(AWTEvent awtEvent) {
		//Need to reset the constraints of the compoents when the window resizes 
		if (awtEvent instanceof ComponentEvent) {
			ComponentEvent ce = (ComponentEvent) awtEvent;
			if(ce.getID() == ComponentEvent.COMPONENT_RESIZED) {
				invalidate();
				validate();
			}
		}

		if (awtEvent instanceof WindowEvent) {	
			// Example: OPENED sets state to 1 and ACTIVATED raises it to 3; DEACTIVATED then
			// clears bit 2 and leaves 1.
			switch (awtEvent.getID()) {
				case WindowEvent.WINDOW_OPENED: 	
					state |= OPEN; 
					break;
				case WindowEvent.WINDOW_CLOSED: 	
					state &= ~OPEN; 
					break;
				case WindowEvent.WINDOW_ICONIFIED: 
					state |= ICONIC; 
					break;
				case WindowEvent.WINDOW_DEICONIFIED:
					state &= ~ICONIC; 
					break;
				case WindowEvent.WINDOW_ACTIVATED: 
					state |= ACTIVE; 
					break;
				case WindowEvent.WINDOW_DEACTIVATED: 
					state &= ~ACTIVE; 
					break;
			}
		}
		super.dispatchEventImpl(awtEvent);
	}
	
	/**
	 * Returns a component only while this window both holds focus and is focusable; otherwise it
	 * returns null.
	 */
	public Component getFocusOwner() {
		if (isFocused () && isFocusableWindow())
			return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		else
			return null;
	}
	
	FocusManager getFocusManager() {
		return focusMgr;
	}
	
	public boolean postEvent(Event event) {
		return handleEvent(event);
	}

	/**
	 * cacheBounds follows the same rule; once the window is displayable, resizeCallback and
	 * moveCallback drive these updates.
	 */
	void _postEventsOnResize(boolean moved, boolean resized) {
		/* Once this instance is displayable the events are posted from the peer callbacks */
		if (!(isDisplayable())) super._postEventsOnResize(moved, resized);
	}

	public boolean isShowing() {
		return isVisible();
	}

	/**
	 * For any WindowEvent, a focus mask or focus listener is enough to enable it. Otherwise the
	 * window mask or a window listener is required, and any other event type is decided by
	 * Container.
	 */
	boolean isEventEnabled(AWTEvent awtEvent) {
		if (awtEvent instanceof WindowEvent) {
			boolean focusEnabled = ((eventMask & AWTEvent.WINDOW_FOCUS_EVENT_MASK) != 0L ||
				windowFocusListener != null);
			if (focusEnabled) return true;
		}
        if (awtEvent instanceof WindowEvent) {
            if ((eventMask & AWTEvent.WINDOW_EVENT_MASK) == 0L 
                && windowListener == null) {
				return false;
			}
			return true;
        }
        return super.isEventEnabled(awtEvent);
    }

	/**
	 * Falls back to the default configuration of the default screen when none was given.
	 */
	public GraphicsConfiguration getGraphicsConfiguration() {
		if (graphicsConfiguration != null) return graphicsConfiguration;
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
	}

	private void resizeCallback(int width, int height) {
		_postResizeEvent(width, height);
	}

	private void moveCallback(int x, int y) {
		_postMoveEvent(x, y);
	}
			
	/**
	 * Maps the native shell codes to WindowEvent ids and ignores any other code. Example: 205
	 * becomes WINDOW_ACTIVATED and 206 becomes WINDOW_DEACTIVATED.
	 */
	void shellCallback(int code) {
		int windowEventCode = 0;
		Window opposite = null;
		switch (code) {
			case 201:	
				windowEventCode = WindowEvent.WINDOW_CLOSING;
				break;	 
			case 203:	
				windowEventCode = WindowEvent.WINDOW_ICONIFIED;
				break;
			case 204:	
				windowEventCode = WindowEvent.WINDOW_DEICONIFIED;
				break;
			case 205:	
				windowEventCode = WindowEvent.WINDOW_ACTIVATED;
				// A deactivation still being held belongs to the window that just lost activation,
				// so that window is a better opposite than the focus manager's current value.
				if(delayThread.getDeactivatedEvent() != null) {
					/* is there was a deactivated event queued then we need to 
		  	   		put it as the opposite/lost window. */
					opposite = delayThread.getDeactivatedEvent().getWindow();
				} else {
					opposite = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
				}
				break;
			case 206:
				windowEventCode = WindowEvent.WINDOW_DEACTIVATED;
				opposite = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                break;
			default:	
				return;		
		}
		WindowEvent event = new WindowEvent(this, windowEventCode, opposite);
		// The deactivation is not posted here. It waits in the helper until the next activation
		// fills in its opposite window, or until the helper thread wakes.
		if (windowEventCode == WindowEvent.WINDOW_DEACTIVATED) {
			/* hold the deactivated event back so that its opposite window can be
			   filled in when the next window is activated */
			delayThread.queueDeactivatedEvent(event);
			return;
		}
		if (windowEventCode == WindowEvent.WINDOW_ACTIVATED) {
			// The held deactivation is rebuilt with this window as its opposite and posted before
			// this activation. The opposite is dropped when it is this window itself.
			postLastDeactivatedEvent(this);
			if (opposite == this) event = new WindowEvent(this, windowEventCode, null);
		}
		if (KeyboardFocusManager.getDebug()) {
			String type = " activated ";
			if(code == 206) type = " deactivated ";
			System.out.println("shell callback" + type + getName());
		}
		postEvent(event);
	}


	/**
	 * The parent's peer is created first under the parent's tree lock, so _newPeer always receives
	 * a nonzero parent peer.
	 */
	int _createPeer(Container hwParent) throws AWTError {
		synchronized(hwParent.getTreeLock()) {  
			if (hwParent.peer == 0) hwParent.addNotify();
			return _newPeer(hwParent);
		}
	}

	int _newPeer(Container hwParent) {
		return OS.Shell_NewChild(hwParent.peer, 8);
	}
	
	void removeFocus() {
	}
	
	boolean transferFocus(boolean next) {
		//the application initiated request focus on window without aim to
		//change focus owner
		return requestFocusChange(next);
	}
	
	/**
	 * When the traversal policy has no initial component, focus is requested on the window itself.
	 */
	void transferFocusToImmediateChild(boolean next) {
		Component firstComp = getFocusTraversalPolicy().getInitialComponent(this);
		if (firstComp ==  null) firstComp = this;
		firstComp.requestFocus();
	}

	/**
	 * The window is validated before it is shown. Once shown it is always raised to the front,
	 * even when it was already visible.
	 */
	void _show(boolean visible) {
		if (visible && peer == 0) addNotify();
		if (visible) validate();
		if (visible != isVisible()) {
			super._show(visible);
		}				
		if (visible) {
			toFront();
			// OPEN is clear on a first showing and again after a WINDOW_CLOSED, so a reopened
			// window once more gets WINDOW_OPENED and the initial focus transfer.
			if ((state & OPEN) == 0) {	
				/* Focus must be given to the immediate contained component of
				   the window upon the platform's parent opening the window. */			
				/* If the window is opened for the first time and no focus request
				   is pending then request focus on the immediate child of the window.*/
				FocusManager fMan = getFocusManager();
				// Initial focus is moved only when no focus request is pending; checking under the
				// requested lock keeps a concurrent request from being overridden.
				synchronized (fMan.getRequestedLock()) {
					if (fMan.getLastRequested() == null) transferFocusToImmediateChild(true);
				}
				postEvent(new WindowEvent(this, WindowEvent.WINDOW_OPENED));
			}		
		}
	}

	/**
	 * Example: a callback reporting the cached 200x100 again posts nothing; a change to 200x120
	 * updates the cache, clears the inherited insets field and posts COMPONENT_RESIZED.
	 */
	void _postResizeEvent(int width, int height) {
		if (this.width == width && this.height == height)  return;				
		/* set cache bounds for later use. */
		this.width = width;
		this.height = height;
		insets = null;
		postEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
	}

	synchronized void addWindow(Window window) {
		if (windows == null) windows = new Vector();
		windows.addElement(window);
	}
	
	/**
	 * The trailing null ends the key and listener pairs that readObject reads.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		AWTEventMulticaster.save(s, "windowL", windowListener); //$NON-NLS-1$
		s.writeObject(null);
	}
	
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException, HeadlessException {
		if (GraphicsEnvironment.isHeadless()) throw new HeadlessException();
		s.defaultReadObject();
		Object keyOrNull;
		String key = null;
		// Reads key and listener pairs until a null key appears. The listener object is always
		// read, so that the stream stays aligned, but only pairs with the key windowL are
		// restored.
		while(null != (keyOrNull = s.readObject())) {
			Object listenerOrNull = s.readObject();	
			key = (String) keyOrNull;
			if(key.equals("windowL")) //$NON-NLS-1$
				this.addWindowListener(((WindowListener) listenerOrNull));
		}	
	}
			
	/**
	 * Same change-only rule as _postResizeEvent, applied to the cached position.
	 */
	void _postMoveEvent(int x, int y) {
		if (this.x == x && this.y == y)  return;				
		this.x = x;
		this.y = y;
		postEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_MOVED));
	}
	
	String classNonlocalizedName() {
		return "win"; //$NON-NLS-1$		
	}
		
	void cacheBounds(int x, int y, int width, int height) {
		if (!(isDisplayable()))
			super.cacheBounds(x, y, width, height);
	}

	public InputContext getInputContext () {
		// Created on first use and reused afterwards.
		if (inputContext == null) inputContext = InputContext.getInstance ();
		return inputContext;
	}

	public Window getOwner() {
		/* The parent of a Window is the same as the owner. */
		return (Window)getParent();
	}

	/**
	 * Walks up the owner chain. Example: a window owned by dialog D, which is owned by frame F,
	 * gets D's most recent focus owner, or F's when D has none, or null once the top is reached.
	 */
	Component getRefocusComponent() {
		Window owner = getOwner();
		if (owner != null) {	
		 	Component mro = owner.getMostRecentFocusOwner();
		 	if (mro != null) return mro;
			return owner.getRefocusComponent();		 			 				 		
		} else {
			return null;
		}
	}

	public void addWindowFocusListener(WindowFocusListener windowFocusListener) {
			addEventListener(windowFocusListener);
			this.windowFocusListener = AWTEventMulticaster.add(this.windowFocusListener, windowFocusListener);
	}

	public void removeWindowFocusListener(WindowFocusListener windowFocusListener) {
		this.windowFocusListener = AWTEventMulticaster.remove(this.windowFocusListener, windowFocusListener);		
	}

	/**
	 * The listener Class is looked up once and cached in a static field, then the multicaster's
	 * contents are copied into a correctly typed array.
	 */
	public WindowListener[] getWindowListeners() {
		EventListener listeners[];
		Class c = windowListenerClass;
		if(c == null) {
			try {
				c = Class.forName("java.awt.event.WindowListener"); //$NON-NLS-1$
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			windowListenerClass = c;
		}
		listeners = AWTEventMulticaster.getListeners(windowListener, c);
		WindowListener results[] = new WindowListener[listeners.length];
		System.arraycopy(listeners, 0, results, 0, listeners.length);
		return results;
	}

	public WindowFocusListener[] getWindowFocusListeners() {
		EventListener listeners[];
		Class c = windowFocusListenerClass;
		if(c == null) {
			try {
				c = Class.forName("java.awt.event.WindowFocusListener"); //$NON-NLS-1$
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			windowFocusListenerClass = c;
		}
		listeners = AWTEventMulticaster.getListeners(windowFocusListener, c);
		WindowFocusListener results[] = new WindowFocusListener[listeners.length];
		System.arraycopy(listeners, 0, results, 0, listeners.length);
		return results;
	}

	protected void processWindowFocusEvent(WindowEvent windowEvent) {
		if (windowFocusListener == null) return;
		switch (windowEvent.getID()) {
			case WindowEvent.WINDOW_GAINED_FOCUS: 	
				windowFocusListener.windowGainedFocus(windowEvent);
				break;
			case WindowEvent.WINDOW_LOST_FOCUS: 	
				windowFocusListener.windowLostFocus(windowEvent);
				break;
		}
	}

	/**
	 * A focused window reports the live focus owner; a non-focusable window reports null;
	 * otherwise the stored component is returned.
	 */
	public Component getMostRecentFocusOwner() { 
		if (isFocused()) return getFocusOwner();
		if (! isFocusableWindow()) return null;
		return mostRecentFocusOwner;
	}

	void setMostRecentFocusOwner(Component component) {
		mostRecentFocusOwner = component;
	}
	
	/**
	 * A Frame or Dialog is active only when it is itself the active window. Any other window
	 * counts as active when its owner is the active window.
	 */
	public boolean isActive() { 
		Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if (w == null) return false;
		if (this instanceof Frame || this instanceof Dialog) {
			if (this == w) return true;
			return false;
		} else {
			if (this == w.getOwner())
				return true;
		}					 
		return false;
	}
	
	public boolean isFocused() {
		return (this == (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow())) & isShowing();
	}

	public Set getFocusTraversalKeys(int id) {
		if (! isValidTraversalKey(id))
			throw new IllegalArgumentException("invalid focus traversal key identifier"); //$NON-NLS-1$
		Set result = focusTraversalKeys[id];
		if (result != null) return result;
		return getDefaultFocusTraversalKeys(id);
	}

	public final void setFocusCycleRoot(boolean focusCycleRoot) { }
	
	public final boolean isFocusCycleRoot() { return true; }
	
	public final Container getFocusCycleRootAncestor() { return null; }
	
	/**
	 * Frames and Dialogs depend only on the flag. Other windows also need a showing owner and at
	 * least one component that the traversal policy can return first.
	 */
	public final boolean isFocusableWindow() {
		if (this instanceof Frame || this instanceof Dialog) return getFocusableWindowState();
		/* If this window's nearest owning Frame or Dialog is not showing
		   on the screen, isFocusableWindow() will return false. The window
		   must also contain at least one Component that is focusable */
		boolean retVal = false;	
		Window owner = getOwner();
		if (getFocusableWindowState() && owner != null && owner.isShowing()) {
			Component firstFocusable = getFocusTraversalPolicy().getFirstComponent(this);
			if (firstFocusable != null) retVal = true;
		} 
		return retVal;
	}

	public boolean getFocusableWindowState() {
		return focusableWindowState;
	}

    /**
     * Both decisions compare the old flag with the new one before the flag is overwritten. Turning
     * the flag off while focused moves focus to getRefocusComponent; turning it on while this
     * window, or for non-Frame windows its owner, is the global active window dispatches
     * WINDOW_GAINED_FOCUS.
     */
    public void setFocusableWindowState(boolean focusableWindowState) {
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		boolean refocus = this.focusableWindowState && !focusableWindowState && 
			manager.getFocusedWindow() == this;
		boolean gainFocus = false;
		if (this instanceof Dialog || this instanceof Frame) {
			gainFocus = !this.focusableWindowState && focusableWindowState && 
				manager.getGlobalActiveWindow() == this;
		} else {
			gainFocus = !this.focusableWindowState && focusableWindowState && 
				manager.getGlobalActiveWindow() == getOwner();
		}
		boolean oldState = this.focusableWindowState;
		this.focusableWindowState = focusableWindowState;
		changeSupport.firePropertyChange("focusableWindowState", new Boolean(oldState), new Boolean(focusableWindowState)); //$NON-NLS-1$
		if (refocus) {
			Component cmp = getRefocusComponent();
			if (cmp != null) cmp.requestFocus();
		}
		if (gainFocus) {
			WindowEvent event = new WindowEvent(this, WindowEvent.WINDOW_GAINED_FOCUS, 
				manager.getFocusedWindow());
			manager.dispatchEvent( event);
		}
	}

	/**
	 * The shared helper rebuilds any held deactivation with this window as its opposite, then
	 * blocks until that event has been posted.
	 */
	static void postLastDeactivatedEvent(Window newActivatedWindow) {
	   delayThread.activatedWindow(newActivatedWindow);
	}
	
	/**
	 * Holds at most one deactivated event. deactivatedEvent is guarded by this object's monitor,
	 * while lock is used for the wake-up handshake between the helper thread and an activating
	 * thread.
	 */
	static class OppositeFieldDelay implements Runnable {
		private WindowEvent deactivatedEvent; 
		public final Object lock = new Object();

		/**
		 * Each pass waits up to 1000 ms or until notified, posts anything that is held, and then
		 * wakes the activating thread that is waiting on lock.
		 */
		public void run() {	 			
			while(true) {				
				try {
					synchronized(lock) {
						lock.wait(1000);
						postQueuedDeactivatedEvent();
						lock.notifyAll();
					}
				} 
				catch (InterruptedException e) { return; }
			}		
		}
		
		public WindowEvent getDeactivatedEvent() {
			synchronized(this) {
				return deactivatedEvent;
			}
		}

	    /**
	     * The helper thread, dispose and queueDeactivatedEvent all call this method. A
	     * self-referencing opposite window is replaced by null before the event is posted.
	     */
	    private void postQueuedDeactivatedEvent() {
			WindowEvent mostRecent;
			// Taken and cleared in one step, so no other thread posts it again or loses a newer one.
			synchronized (this) {
				mostRecent = getDeactivatedEvent();
				setDeactivatedEvent(null);
			}
			if (mostRecent == null) return;
			Window main = mostRecent.getWindow();
			if (main == mostRecent.getOppositeWindow()) mostRecent = 
				new WindowEvent(main, mostRecent.getID(), null);
			main.postEvent(mostRecent);
		}
		
		/**
		 * Posting the previous event first means that a second deactivation never overwrites one
		 * that has not yet been posted.
		 */
		public void queueDeactivatedEvent(WindowEvent deactivatedWindowEvent) {
			postQueuedDeactivatedEvent(); // post any previously queued
			setDeactivatedEvent(deactivatedWindowEvent);
		}

		/**
		 * Returns immediately when nothing is held, so an activation with no pending deactivation
		 * never waits.
		 */
		public void activatedWindow(Window newActivatedWindow) {
			WindowEvent deactivated = getDeactivatedEvent();
			if (deactivated == null) return;
			deactivated = new WindowEvent(deactivated.getWindow(), deactivated.getID(), 
				newActivatedWindow);
			// if a deactivated event is queued, rebuild it with the newly
			// activated window as its opposite window
			setDeactivatedEvent(deactivated);
			// The lock is held from the notify to the wait, so the delay thread cannot post and
			// notify before this thread waits.
			synchronized (lock) {
				allowQueuedDeactivatedEventToPost();
				waitForDeactivatedEventToFinishPosting();		 	 
			}
		}
		
		/**
		 * The InterruptedException is swallowed, so an interrupted caller simply returns without
		 * waiting further.
		 */
		private void waitForDeactivatedEventToFinishPosting() {
			synchronized (lock) {
				// then wait
				try {
					lock.wait();
				} catch (InterruptedException e) {	
				}  
			}
		}
		
		private void allowQueuedDeactivatedEventToPost() {
			synchronized (lock) {	
				lock.notifyAll();
			}
		}

		private void setDeactivatedEvent(WindowEvent event) {
			synchronized (this) {
				this.deactivatedEvent = event;
			}
		}
	}	
}
