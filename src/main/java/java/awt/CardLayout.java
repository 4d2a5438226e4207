package java.awt;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A layout manager that shows one component at a time. All components are overlapped and sized to
 * fill the container; only the current card is visible.
 */
public class CardLayout implements LayoutManager2, Serializable {

	static final long serialVersionUID = -4328196481005934313L;

	int hgap;

	int vgap;

	Hashtable tab;

	Vector vector;

	int currentCard = -1;

	/**
	 * Creates a new card layout with gaps of size zero.
	 */
	public CardLayout() {
		this(0, 0);
	}

	/**
	 * Creates a new card layout with the specified horizontal and vertical gaps. The horizontal
	 * gaps are placed at the left and right edges. The vertical gaps are placed at the top and
	 * bottom edges.
	 * 
	 * @param hgap
	 *            gap between left and right edges
	 * @param vgap
	 *            gap between top and bottom edges
	 */
	public CardLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
		tab = new Hashtable();
	}

	/**
	 * Gets the horizontal gap between components.
	 * 
	 * @return the horizontal gap between components
	 */
	public int getHgap() {
		return hgap;
	}

	/**
	 * Sets the horizontal gap between components.
	 * 
	 * @param hgap
	 *            the horizontal gap between components
	 */
	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	/**
	 * Gets the vertical gap between components.
	 * 
	 * @return the vertical gap between components
	 */
	public int getVgap() {
		return vgap;
	}

	/**
	 * Sets the vertical gap between components.
	 * 
	 * @param vgap
	 *            the vertical gap between components
	 */
	public void setVgap(int vgap) {
		this.vgap = vgap;
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		if (!(constraints instanceof String)) {
			throw new IllegalArgumentException();
		}
		// Only the first card added starts visible; later ones are hidden until flipped to.
		comp.setVisible(tab.size() == 0);
		tab.put(constraints, comp);
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	public void removeLayoutComponent(Component comp) {
		if (comp.isVisible()) {
			Container p = comp.getParent();
			if (p != null) {
				// Removing the visible card first flips to the next one so some card stays shown.
				next(p);
			}
		}
		Enumeration keys = tab.keys();
		while (keys.hasMoreElements()) {
			Object k = keys.nextElement();
			// Matches by identity and removes only the first name mapped to this component.
			if (tab.get(k) == comp) {
				tab.remove(k);
				break;
			}
		}
	}

	/**
	 * Determines the preferred size of the specified container based on the components that it
	 * contains.
	 * 
	 * @param parent
	 *            the container that requires the preferred size
	 * @return the preferred size of the specified container
	 * @see #minimumLayoutSize
	 */
	public Dimension preferredLayoutSize(Container parent) {
		int width = 0, height = 0;
		int ncomponents = parent.getComponentCount();
		for (int i = 0; i < ncomponents; i++) {
			Dimension d = parent.getComponent(i).getPreferredSize();
			width = Math.max(width, d.width);
			height = Math.max(height, d.height);
		}
		Insets insets = parent.getInsets();
		// The size is the largest child plus insets and a gap on each side, e.g. widest child 100,
		// insets 5+5, hgap 3 gives 116.
		return new Dimension(width + insets.left + insets.right + 2 * hgap, height + insets.top + insets.bottom + 2 * vgap);
	}

	/**
	 * Determines the minimum size of the specified container based on the minimum sizes of the
	 * components that it contains.
	 * 
	 * @param parent
	 *            the container that requires the minimum size
	 * @return the minimum size of the specified container
	 * @see #preferredLayoutSize
	 */
	public Dimension minimumLayoutSize(Container parent) {
		int width = 0, height = 0;
		int ncomponents = parent.getComponentCount();
		for (int i = 0; i < ncomponents; i++) {
			Dimension d = parent.getComponent(i).getMinimumSize();
			width = Math.max(width, d.width);
			height = Math.max(height, d.height);
		}
		Insets insets = parent.getInsets();
		return new Dimension(width + insets.left + insets.right + 2 * hgap, height + insets.top + insets.bottom + 2 * vgap);
	}

	/**
	 * Not specified.
	 */
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Not specified.
	 */
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	/**
	 * Not specified.
	 */
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/**
	 * Not specified.
	 */
	public void invalidateLayout(Container target) {
	}

	/**
	 * Lays out the specified container.
	 * 
	 * @param parent
	 *            the container to be laid out
	 * @see java.awt.Container
	 */
	public void layoutContainer(Container parent) {
		int ncomponents = parent.getComponentCount();
		if (ncomponents <= 0) {
			return;
		}

		boolean oneIsVisible = false;
		for (int i = 0; i < ncomponents; i++) {
			Component comp = parent.getComponent(i);
			if (comp.isVisible()) {
				oneIsVisible = true;
			}
			layoutComponent(parent, comp, false);
		}
		// If layout finds no visible card, the first child is shown so the container is never
		// blank.
		if (!oneIsVisible) {
			parent.getComponent(0).setVisible(true);
		}
	}

	/**
	 * Flips to the first card of the container.
	 * 
	 * @param parent
	 *            the parent container in which to flip the components
	 */
	public void first(Container parent) {
		int ncomponents = parent.getComponentCount();
		if (ncomponents <= 0) {
			return;
		}
		for (int i = 1; i < ncomponents; i++) {
			Component not = parent.getComponent(i);
			not.setVisible(false);
		}
		show(parent, parent.getComponent(0), true);
	}

	/**
	 * Flips to the next card of the specified container.
	 * 
	 * @param parent
	 *            the parent container in which to flip the components
	 * @see java.awt.Container
	 */
	public void next(Container parent) {
		int ncomponents = parent.getComponentCount();
		if (ncomponents <= 0) {
			return;
		}
		boolean done = false;
		for (int i = 0; i < ncomponents; i++) {
			Component c = parent.getComponent(i);
			if (c.isVisible()) {
				c.setVisible(false);
				if (!done) {
					done = true;
					// Wraps from the last card to the first, e.g. with 3 cards a visible index 2
					// shows index 0.
					Component next = parent.getComponent((i == ncomponents - 1) ? 0 : i + 1);
					show(parent, next, true);
					// Skips the card just shown so the loop does not hide it again; every other
					// visible card is still hidden.
					i = i + 1;
				}
			}
		}
	}

	/**
	 * Flips to the previous card of the specified container.
	 * 
	 * @param parent
	 *            the parent container in which to flip the components
	 * @see java.awt.Container
	 */
	public void previous(Container parent) {
		int ncomponents = parent.getComponentCount();
		if (ncomponents <= 0) {
			return;
		}
		boolean done = false;
		for (int i = ncomponents - 1; i >= 0; i--) {
			Component c = parent.getComponent(i);
			if (c.isVisible()) {
				c.setVisible(false);
				if (!done) {
					done = true;
					// Wraps from the first card to the last; the decrement below skips the card
					// just shown.
					Component next = parent.getComponent((i == 0) ? ncomponents - 1 : i - 1);
					show(parent, next, true);
					i = i - 1;
				}
			}
		}
	}

	/**
	 * Flips to the last card of the container.
	 * 
	 * @param parent
	 *            the parent container in which to flip the components
	 */
	public void last(Container parent) {
		int ncomponents = parent.getComponentCount();
		if (ncomponents <= 0) {
			return;
		}

		for (int i = 0; i < ncomponents - 1; i++) {
			Component not = parent.getComponent(i);
			not.setVisible(false);
		}
		show(parent, parent.getComponent(ncomponents - 1), true);
	}

	/**
	 * Flips to the component that was added to this layout with the specified name, using
	 * addLayoutComponent. Does nothing if the specified component is not in the layout.
	 * 
	 * @param parent
	 *            the Container for which this layout manager is being used
	 * @param name
	 *            the component name
	 * @see java.awt.Container
	 */
	public void show(Container parent, String name) {
		int ncomponents = parent.getComponentCount();
		if (ncomponents <= 0) {
			return;
		}
		// Names are looked up in this layout's table, so a component not added with that name is
		// never shown.
		Object o = tab.get(name);
		if (o == null) {
			return;
		}
		for (int i = 0; i < ncomponents; i++) {
			Component c = parent.getComponent(i);
			if (c != o) {
				c.setVisible(false);
			}
		}
		show(parent, (Component) o, true);
	}

	/**
	 * Returns a string representation of the state of this card layout.
	 * 
	 * @return a string representation of the state
	 */
	public String toString() {
		return getClass().getName() + "[hgap=" + getHgap() + ",vgap=" + getVgap() + ']'; //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
	}

	/*
	 * Sizes the component to fill the container inside its insets and gaps. If prepare is true, the
	 * component is also validated.
	 */
	void layoutComponent(Container parent, Component comp, boolean prepare) {
		Dimension size = parent.getSize();
		Insets insets = parent.getInsets();
		// Every card fills the area inside insets and gaps; too large insets or gaps give negative
		// width or height.
		comp.setBounds(insets.left + hgap, insets.top + vgap, size.width - insets.left - insets.right - 2 * hgap, size.height - insets.top
				- insets.bottom - 2 * vgap);
		if (prepare) {
			comp.validate();
		}
	}

	/*
	 * Makes the component visible and lays it out. If prepare is true, the component is also
	 * validated.
	 */
	void show(Container parent, Component comp, boolean prepare) {
		comp.setVisible(true);
		layoutComponent(parent, comp, prepare);
	}
}
