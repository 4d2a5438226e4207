package java.awt;

import com.ibm.ugl.eswt.OS;

/**
 * A container for one child, shown at its preferred size inside a native scrollable area.
 * Scrolling moves the child: its location is the negated scroll position.
 */
public class ScrollPane extends Container {
	static final long serialVersionUID = 7956609840827222915L;

	public static final int SCROLLBARS_AS_NEEDED = 0;

	public static final int SCROLLBARS_ALWAYS = 1;

	public static final int SCROLLBARS_NEVER = 2;

	int scrollbarDisplayPolicy;

	public ScrollPane() throws HeadlessException {
		this(SCROLLBARS_AS_NEEDED);
	}

	/**
	 * The headless test comes before the policy test, so a headless environment throws
	 * HeadlessException even for an illegal policy.
	 */
	public ScrollPane(int scrollbarDisplayPolicy) throws HeadlessException {
		if (GraphicsEnvironment.isHeadless()) {
			throw new HeadlessException();
		}
		switch (scrollbarDisplayPolicy) {
			case SCROLLBARS_AS_NEEDED:
			case SCROLLBARS_ALWAYS:
			case SCROLLBARS_NEVER:
				break;
			default:
				throw new IllegalArgumentException("illegal scrollbar display policy");
		}
		this.scrollbarDisplayPolicy = scrollbarDisplayPolicy;
	}

	/**
	 * Both scroll bars (0x10000 horizontal, 0x20000 vertical) unless the policy is NEVER.
	 */
	int _createPeer(Container parent) {
		return OS.ScrolledComposite_New(parent.peer, scrollbarDisplayPolicy == SCROLLBARS_NEVER ? 0 : 0x30000);
	}

	public void addNotify() {
		synchronized (getTreeLock()) {
			super.addNotify();
			// Runs after super.addNotify so the pane's peer exists; before that, _setContent would
			// find peer 0 and do nothing.
			_setContent();
		}
	}

	/**
	 * Makes the native child the content of the scrollable area.
	 */
	void _setContent() {
		acquirePeerReadLock();
		try {
			if (peer != 0 && ncomponents > 0 && component[0].peer != 0) {
				OS.ScrolledComposite_SetContent(peer, component[0].peer);
			}
		} finally {
			releasePeerReadLock();
		}
	}

	/**
	 * A new child replaces the present one.
	 */
	protected final void addImpl(Component comp, Object constraints, int index) {
		synchronized (getTreeLock()) {
			// Removing first keeps at most one child, so component[0] is always the child that
			// layout and scrolling use.
			if (ncomponents > 0) remove(0);
			super.addImpl(comp, constraints, index);
			_setContent();
		}
	}

	/**
	 * Gives the child its preferred size, keeping the scroll position.
	 */
	public void doLayout() {
		if (ncomponents > 0) {
			Component child = component[0];
			Dimension d = child.getPreferredSize();
			// Only the size changes; the location holds the negated scroll position and must be
			// left alone.
			child.setBounds(child.getX(), child.getY(), d.width, d.height);
		}
	}

	public int getScrollbarDisplayPolicy() {
		return scrollbarDisplayPolicy;
	}

	public Dimension getViewportSize() {
		Insets i = getInsets();
		// For example, a 200 by 150 pane with insets of 2 on every side gives a 196 by 146
		// viewport.
		return new Dimension(width - i.left - i.right, height - i.top - i.bottom);
	}

	public Point getScrollPosition() {
		// An empty pane throws NullPointerException, as if the child were null.
		if (ncomponents <= 0) throw new NullPointerException("child is null");
		Component child = component[0];
		return new Point(-child.getX(), -child.getY());
	}

	/**
	 * The position is kept within 0 and the part of the child that does not fit the viewport.
	 */
	public void setScrollPosition(int x, int y) {
		synchronized (getTreeLock()) {
			if (ncomponents <= 0) throw new NullPointerException("child is null");
			Component child = component[0];
			Dimension view = getViewportSize();
			// For example, a child 300 wide in a 100 wide viewport allows 0 to 200, so x 250
			// becomes 200 and the child sits at -200. A child narrower than the viewport gives a
			// negative bound, and max makes it 0.
			x = Math.max(0, Math.min(x, child.getWidth() - view.width));
			y = Math.max(0, Math.min(y, child.getHeight() - view.height));
			child.setLocation(-x, -y);
		}
	}

	public void setScrollPosition(Point p) {
		setScrollPosition(p.x, p.y);
	}

	String classNonlocalizedName() {
		return "scrollpane";
	}
}
