/*
 * Models a top-level window backed by a native shell. Title, menu bar, icon, resizable flag,
 * minimized state and decoration are kept in fields so they can be set before the shell exists.
 * _setupPeer replays them when the shell is created, and _cleanUpPeer captures the minimized state
 * before the shell is destroyed. While a shell exists, most setters update the field and also push
 * the value to the shell under the peer read lock. getState asks the shell directly.
 */
package java.awt;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.image.BufferedImageHandler;
import com.ibm.oti.awt.image.IImageImpl;
import com.ibm.oti.awt.metal.widgets.Display;
import com.ibm.ugl.eswt.OS;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Frame extends Window implements MenuContainer {
	static final long serialVersionUID = 2673458971256075116L;

	String title;

	MenuBar menuBar;

	Image icon;

	boolean resizable;

	/**
	 * Last known state. It is the value reported only while no shell exists; otherwise getState
	 * reads the shell.
	 */
	int state;

	boolean mbManagement;

	private int frameSerializedDataVersion;

	public static final int NORMAL = 0;

	public static final int ICONIFIED = 0x1;

	/**
	 * Legacy cursor type codes accepted by setCursor(int), which resolves them through
	 * Cursor.getPredefinedCursor.
	 */
	public static final int CROSSHAIR_CURSOR = 0x1;

	public static final int DEFAULT_CURSOR = 0x0;

	public static final int E_RESIZE_CURSOR = 0xb;

	public static final int HAND_CURSOR = 0xc;

	public static final int MOVE_CURSOR = 0xd;

	public static final int N_RESIZE_CURSOR = 0x8;

	public static final int NE_RESIZE_CURSOR = 0x7;

	public static final int NW_RESIZE_CURSOR = 0x6;

	public static final int S_RESIZE_CURSOR = 0x9;

	public static final int SE_RESIZE_CURSOR = 0x5;

	public static final int SW_RESIZE_CURSOR = 0x4;

	public static final int TEXT_CURSOR = 0x2;

	public static final int W_RESIZE_CURSOR = 0xa;

	public static final int WAIT_CURSOR = 0x3;

	boolean undecorated;

	public Frame() throws HeadlessException {
		this("");
	}

	public Frame(GraphicsConfiguration gc) {
		this("", gc);
	}

	/**
	 * Window is constructed before the headless check runs. The title is only stored here, because
	 * no shell exists yet to receive it.
	 */
	public Frame(String title, GraphicsConfiguration gc) {
		super(gc);
		if (GraphicsEnvironment.isHeadless())
			throw new HeadlessException();
		_setTitle(title);
		resizable = true;
		state = NORMAL;
	}

	public Frame(String title) throws HeadlessException {
		this(title, null);
	}

	/**
	 * Replays the stored title, menu bar, resizable flag and state onto a newly created shell, so
	 * changes made before the peer existed take effect.
	 */
	void _setupPeer() {
		super._setupPeer();
		_setTitle(title);
		if (menuBar != null) {
			menuBar._addNotify();
			OS.Shell_SetMenuBar(peer, menuBar.peer);
		}
		OS.Shell_SetResizable(peer, resizable);
		if (state == ICONIFIED)
			OS.Shell_SetMinimized(peer, true);
	}

	/**
	 * Increments the shell count and registers the frame. removeNotify undoes both, so each
	 * created shell is counted exactly once.
	 */
	int _createPeer(Container hwParent) {
		Display d = Util.getDisplay();
		Toolkit.getDefaultToolkit().getSystemEventQueueImpl()
				.incrementShellCount();
		Util.addFrame(this);
		return OS.Shell_New(d.fPeerHandle, _widgetFlags());
	}

	// Native shell style flags: bare shell when undecorated, full trim otherwise
	int _widgetFlags() {
		if (isUndecorated()) {
			return 8;
		}
		return 39;
	}

	public void removeNotify() {
		synchronized (getTreeLock()) {
			// Returning when there is no shell keeps a second call from unregistering the frame or
			// decrementing the shell count again.
			if (peer == 0)
				return;
			Util.removeFrame(this);
			// Runs before super.removeNotify so the minimized state is read while the shell still
			// exists.
			_cleanUpPeer();
			super.removeNotify();
			Toolkit.getDefaultToolkit().getSystemEventQueueImpl()
					.decrementShellCount();
		}
	}

	void _cleanUpPeer() {
		// Saving the state here lets getState answer after the shell is gone, and lets _setupPeer
		// restore minimization on a new shell.
		if (OS.Shell_GetMinimized(peer))
			state = Frame.ICONIFIED;
		else
			state = Frame.NORMAL;
		if (menuBar != null)
			menuBar.removeNotify();
	}

	void _setTitle(String newTitle) {
		title = newTitle;
		acquirePeerReadLock();
		try {
			// A null title is stored but never sent to the shell.
			if (peer != 0 && newTitle != null) {
				OS.Shell_SetText(peer, newTitle);
			}
		} finally {
			releasePeerReadLock();
		}
	}

	void _postMoveEvent(int newX, int newY) {
		acquirePeerReadLock();
		try {
			// Move and resize notifications are dropped while the shell is minimized. The lock is
			// released before the superclass posts the event.
			if (peer != 0 && OS.Shell_GetMinimized(peer))
				return;
		} finally {
			releasePeerReadLock();
		}
		super._postMoveEvent(newX, newY);
	}

	void _postResizeEvent(int newWidth, int newHeight) {
		acquirePeerReadLock();
		try {
			if (peer != 0 && OS.Shell_GetMinimized(peer))
				return;
		} finally {
			releasePeerReadLock();
		}
		super._postResizeEvent(newWidth, newHeight);
	}

	public String getTitle() {
		return title;
	}

	public synchronized void setTitle(String title) {
		// A null title is stored as the empty string.
		String newTitle = (title == null ? "" : title);
		if (this.title == newTitle)
			return;
		this.title = newTitle;
		acquirePeerReadLock();
		try {
			if (peer != 0) {
				OS.Shell_SetText(peer, newTitle);
			}
		} finally {
			releasePeerReadLock();
		}
	}

	public Image getIconImage() {
		return icon;
	}

	public synchronized void setIconImage(Image image) {
		if (icon == image)
			return;
		icon = image;
		acquirePeerReadLock();
		try {
			if (peer != 0) {
				// A null image fails this test, so the shell's image is cleared with 0.
				if (image instanceof Image) {
					IImageImpl imageImpl = BufferedImageHandler
							.createIImageImpl(image);
					OS.Shell_SetImage(peer, imageImpl.getImagePeer().fPeerHandle);
				} else {
					OS.Shell_SetImage(peer, 0);
				}
			}
		} finally {
			releasePeerReadLock();
		}
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}

	public void setMenuBar(MenuBar newMenuBar) {
		if (newMenuBar == menuBar) {
			return;
		}
		// The insets are captured first so the finally block can tell whether the menu bar change
		// altered them.
		Insets oldInsets = getInsetsImpl();
		try {
			this.graphicsOrigin = null;
			if (menuBar != null) {
				// Removal without validation; the finally block does the single relayout.
				this.remove(menuBar, false);
			}
			menuBar = newMenuBar;
			if (newMenuBar == null) {
				return;
			}
			// A bar still attached to another container is detached from it first.
			if (menuBar.parent != null && menuBar.parent != this) {
				menuBar.parent.remove(menuBar);
			}
			menuBar.parent = this;
			acquirePeerReadLock();
			try {
				if (peer == 0) {
					return;
				}
				menuBar._addNotify();
				OS.Shell_SetMenuBar(peer, menuBar.peer);
			} finally {
				releasePeerReadLock();
			}
		} finally {
			// This block runs on every exit, including the early returns for a null bar or no
			// shell. It clears cached insets and relays out only when they differ, so a bar swap
			// of equal height causes no layout.
			insets = null;
			Insets newInsets = getInsetsImpl();
			if (!newInsets.equals(oldInsets)) {
				invalidate();
				validate();
			}
		}
	}

	public boolean isResizable() {
		return resizable;
	}

	public void setResizable(boolean resizable) {
		if (this.resizable == resizable)
			return;
		this.resizable = resizable;

		acquirePeerReadLock();
		try {
			if (peer != 0)
				OS.Shell_SetResizable(peer, resizable);
		} finally {
			releasePeerReadLock();
		}
	}

	/**
	 * Same-state, unknown and toolkit-unsupported requests are ignored. Without a shell only the
	 * field changes. With a shell the field is left alone and the shell is changed instead, so
	 * getState reflects the shell.
	 */
	public synchronized void setState(int state) {
		if (getState() == state)
			return;
		if (state != Frame.NORMAL && state != Frame.ICONIFIED)
			return;

		if (!Toolkit.getDefaultToolkit().isFrameStateSupported(state))
			return;

		acquirePeerReadLock();
		try {
			if (peer == 0) {
				this.state = state;
				return;
			}

			switch (state) {
			case NORMAL:
				OS.Shell_SetMinimized(peer, false);
				// Restoring to NORMAL also clears maximization.
				OS.Shell_SetMaximized(peer, false);
				break;
			case ICONIFIED:
				OS.Shell_SetMinimized(peer, true);
				break;
			}
		} finally {
			releasePeerReadLock();
		}
	}

	public int getState() {
		acquirePeerReadLock();
		try {
			if (peer == 0)
				return state;
			// Any shell that is not minimized, including a maximized one, is reported as NORMAL.
			if (OS.Shell_GetMinimized(peer))
				return Frame.ICONIFIED;
			return Frame.NORMAL;
		} finally {
			releasePeerReadLock();
		}
	}

	public void remove(MenuComponent menuComponent) {
		// A null argument is ignored when a menu bar is set, and throws NullPointerException when
		// none is.
		if (menuComponent == null) {
			if (menuBar != null) {
				return;
			} else {
				throw new NullPointerException();
			}
		}
		remove(menuComponent, true);
	}

	void remove(MenuComponent menuComponent, boolean validate) {
		// Only the current menu bar is removed; any other component is ignored.
		if (menuComponent != menuBar) {
			return;
		}
		menuBar = null;
		Insets insetsBefore = getInsetsImpl();
		menuComponent.removeNotify();
		// setMenuBar passes false here and performs its own inset comparison.
		if (validate) {
			insets = null;
			if (!getInsetsImpl().equals(insetsBefore)) {
				invalidate();
				validate();
			}
		}
		menuComponent.parent = null;
	}

	protected String paramString() {
		return (super.paramString()) + (isResizable() ? ",resizable" : "")
				+ ",title=" + getTitle();
	}

	public synchronized void setCursor(int cursorType) {
		setCursor(Cursor.getPredefinedCursor(cursorType));
	}

	public int getCursorType() {
		return getCursor().getType();
	}

	/**
	 * @copy Component.classNonlocalizedName()
	 */
	String classNonlocalizedName() {
		return "frame";
	}

	public void setUndecorated(boolean undecorated) {
		// Decoration is read only when the shell is created (via _widgetFlags), so changing it on
		// a displayable frame is rejected.
		if (isDisplayable()) {
			throw new IllegalComponentStateException(
					"Cannot change undecorated state while frame is displayable");
		} 
		this.undecorated = undecorated;
	}

	public boolean isUndecorated() {
		return undecorated;
	}

	private void readObject(ObjectInputStream s)
			throws ClassNotFoundException, IOException, HeadlessException {
		// Deserialization is refused in a headless environment before any field is read.
		if (GraphicsEnvironment.isHeadless()) {
			throw new HeadlessException();
		}
		s.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
	}
}
