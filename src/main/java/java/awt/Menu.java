package java.awt;

import com.ibm.ugl.eswt.OS;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A pull-down menu. Natively it is a cascade item (peer) in the parent bar or menu, which opens a
 * drop-down menu (menuPeer) holding the items.
 */
public class Menu extends MenuItem implements MenuContainer {
	static final long serialVersionUID = -8809584163345499784L;

	Vector items = new Vector();

	transient int menuPeer;

	public Menu() throws HeadlessException {
		this("");
	}

	public Menu(String label) throws HeadlessException {
		super(label);
	}

	int _createPeer() {
		// index is this menu's position in its parent.
		return OS.CascadeMenuItem_New(_getParentPeer(), index);
	}

	/**
	 * Creates the cascade item, its drop-down menu, then the items in order.
	 */
	void _addNotify() {
		// Already created; both the parent's _addNotify and insert can reach here.
		if (peer != 0) return;
		super._addNotify();
		// The drop-down is made after the cascade item because it is created on the item's handle.
		menuPeer = OS.DropDownMenu_New(peer);
		// Lets the native callbacks find this menu.
		OS.Widget_SetData(menuPeer, this);
		for (int i = 0; i < items.size(); i++) {
			MenuItem mi = (MenuItem) items.elementAt(i);
			// Indices are renumbered from the vector order, as the native items are created in
			// that order.
			mi.index = i;
			mi._addNotify();
		}
	}

	/**
	 * Disposes the items, the drop-down menu and the cascade item.
	 */
	public void removeNotify() {
		// Items go first, while the drop-down holding them still exists.
		for (int i = 0; i < items.size(); i++) {
			((MenuItem) items.elementAt(i)).removeNotify();
		}
		if (menuPeer != 0) {
			int oldMenu = menuPeer;
			// Cleared before disposal so menuPeer never names a disposed widget.
			menuPeer = 0;
			OS.Widget_SetData(oldMenu, null);
			OS.Widget_Dispose(oldMenu);
		}
		super.removeNotify();
	}

	public int getItemCount() {
		return items.size();
	}

	public MenuItem getItem(int index) {
		return (MenuItem) items.elementAt(index);
	}

	public MenuItem add(MenuItem mi) {
		insert(mi, items.size());
		return mi;
	}

	/**
	 * The item is taken from its old parent first; its native item is created at the same
	 * position when this menu has one.
	 */
	public void insert(MenuItem mi, int index) {
		if (index < 0) throw new IllegalArgumentException("index less than zero.");
		// An item already in this menu is taken out first, so the index counts without it.
		if (mi.parent != null) mi.parent.remove(mi);
		// An index past the end appends.
		if (index > items.size()) index = items.size();
		items.insertElementAt(mi, index);
		mi.parent = this;
		mi.index = index;
		// Without a drop-down, the native item is made later by _addNotify.
		if (menuPeer != 0) mi._addNotify();
	}

	public void addSeparator() {
		add(new MenuItem(separatorLabel()));
	}

	public void remove(int index) {
		// An out-of-range index fails here, before anything changes.
		MenuItem mi = getItem(index);
		items.removeElementAt(index);
		mi.removeNotify();
		mi.parent = null;
	}

	public void remove(MenuComponent item) {
		int index = items.indexOf(item);
		if (index >= 0) remove(index);
	}

	MenuItem getShortcutMenuItem(MenuShortcut s) {
		for (int i = 0; i < items.size(); i++) {
			MenuItem mi = ((MenuItem) items.elementAt(i)).getShortcutMenuItem(s);
			if (mi != null) return mi;
		}
		return null;
	}

	Enumeration getAllShortcuts() {
		Vector shortcuts = new Vector();
		for (int i = 0; i < items.size(); i++) {
			Enumeration e = ((MenuItem) items.elementAt(i)).getAllShortcuts();
			while (e.hasMoreElements()) shortcuts.addElement(e.nextElement());
		}
		return shortcuts.elements();
	}

	String classNonlocalizedName() {
		return "menu";
	}
}
