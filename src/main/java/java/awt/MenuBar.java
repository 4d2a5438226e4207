package java.awt;

import com.ibm.ugl.eswt.OS;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The menu bar of a Frame; the frame is its parent.
 */
public class MenuBar extends MenuComponent implements MenuContainer {
	static final long serialVersionUID = -4930327919388951260L;

	Vector menus = new Vector();

	public MenuBar() throws HeadlessException {
		if (GraphicsEnvironment.isHeadless()) {
			throw new HeadlessException();
		}
	}

	/**
	 * Creates the native bar on the frame's shell, then the menus in order.
	 */
	void _addNotify() {
		if (peer != 0) return;
		// The parent must be a Frame; its shell carries the bar.
		peer = OS.MenuBar_New(((Frame) parent).peer);
		// Lets the native callbacks find this bar.
		OS.Widget_SetData(peer, this);
		for (int i = 0; i < menus.size(); i++) {
			Menu m = (Menu) menus.elementAt(i);
			m.index = i;
			m._addNotify();
		}
	}

	public void removeNotify() {
		// Menus go first, while the bar holding them still exists.
		for (int i = 0; i < menus.size(); i++) {
			((Menu) menus.elementAt(i)).removeNotify();
		}
		super.removeNotify();
	}

	public Menu add(Menu m) {
		// A menu already in this bar is taken out and ends up last.
		if (m.parent != null) m.parent.remove(m);
		menus.addElement(m);
		m.parent = this;
		m.index = menus.size() - 1;
		// Native menus are made only once the bar has its own; otherwise _addNotify makes them.
		if (peer != 0) m._addNotify();
		return m;
	}

	public void remove(int index) {
		Menu m = getMenu(index);
		menus.removeElementAt(index);
		m.removeNotify();
		m.parent = null;
	}

	public void remove(MenuComponent m) {
		int index = menus.indexOf(m);
		// An unknown menu is ignored.
		if (index >= 0) remove(index);
	}

	public int getMenuCount() {
		return menus.size();
	}

	public Menu getMenu(int i) {
		return (Menu) menus.elementAt(i);
	}

	/**
	 * Answers the shortcuts of all items in all menus.
	 */
	public synchronized Enumeration shortcuts() {
		Vector shortcuts = new Vector();
		for (int i = 0; i < menus.size(); i++) {
			Enumeration e = getMenu(i).getAllShortcuts();
			while (e.hasMoreElements()) shortcuts.addElement(e.nextElement());
		}
		return shortcuts.elements();
	}

	/**
	 * Answers the item that uses the shortcut, or null.
	 */
	public MenuItem getShortcutMenuItem(MenuShortcut s) {
		for (int i = 0; i < menus.size(); i++) {
			MenuItem mi = getMenu(i).getShortcutMenuItem(s);
			if (mi != null) return mi;
		}
		return null;
	}
}
