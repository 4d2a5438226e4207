package java.awt;

import com.ibm.ugl.eswt.OS;

/**
 * A PopupMenu can be dynamically popped up at a specific position within a 
 * component.  It inherits from Menu, but is different in that it can only
 * serve as a top-level, pop-up menu.
 *
 */
public class PopupMenu extends Menu {
	static final long serialVersionUID = -4620452533522760060L;

	/**
	 * Create a PopupMenu.
	 * @throws HeadlessException if GraphicsEnvironment.isHeadless() returns true
     * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public PopupMenu() throws HeadlessException {
		this("");
	}

	/**
	 * Create a PopupMenu with the specified Name
	 * @param   label    the PopupMenu's Title
     * @throws HeadlessException if GraphicsEnvironment.isHeadless() returns true
     * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public PopupMenu(String label) throws HeadlessException {
        if (GraphicsEnvironment.isHeadless()) {
            throw new HeadlessException();
	    }
		this.label = label;
	}

	/**
	 * Create the popup menu's peer on the parent's window
	 */
	void _addNotify() {
		// Without a parent, no native menu is created.
		if (parent != null) {
			// Under a menu component, this behaves as an ordinary submenu.
			if (parent instanceof MenuComponent) {
				super._addNotify();
				return;
			}

			Component hwParent = (Component)parent;
			if (hwParent.isLightweight()) {
				// could happen if parent moved to lightweight holder
				hwParent = hwParent.getNativeParent();
			}

			// The native popup belongs to the peer of the parent's window.
			menuPeer = OS.PopupMenu_New(hwParent.getWindow().peer);
			OS.Widget_SetData(menuPeer, this);
			
			// add menu items
			for (int i= 0; i< items.size(); i++) {
				// Items are added after menuPeer is set, because MenuItem._getParentPeer reads
				// menuPeer from this Menu.
				MenuItem mi = (MenuItem)items.elementAt(i);
				mi._addNotify();
			}
		}
	}
	
	/**
	 * Return a string representing the non-localized name for this class
	 */
	String classNonlocalizedName() {
		return "popupmenu";
	}

	/**
	 * Displays the popup menu at the position x,y in the coordinate
	 * space of the component <code>origin</code>.
	 *
	 * @param origin the component which defines the coordinate space
	 * @param x the x coordinate position to popup the menu
	 * @param y the y coordinate position to popup the menu
	 *
	 * @exception IllegalArgumentException  if this PopupMenu's parent
	 * is not a Component
	 */
	public void show(Component origin, int x, int y) {
		// Only a popup whose parent is a Component can be shown, though the origin may be any
		// component.
		if (!(parent instanceof Component)) {
			throw new IllegalArgumentException();
		}

		// The native menu is created on first show.
		if (menuPeer == 0) {
			addNotify();
		}

		Point p = new Point(x,y);

         Window owningWindow = origin.getWindow();
         // Coordinates are translated into window space and reduced by the window's left and top
         // insets, for any origin and any window.
         p = owningWindow.translateCoords(origin, owningWindow, p);
       
 	    Insets insets = owningWindow.getInsetsImpl();
 	    p.x -= insets.left;
 	    p.y -= insets.top;

		// Place the menu
		OS.PopupMenu_Show(menuPeer, p.x, p.y);
	}

}
