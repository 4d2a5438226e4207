/*
 * Checks how AWT menus map onto host widgets. Host.widget and Host.handle read peer handles, and
 * HostObject exposes the host-side tree with children, text, shortcut, accelerator, style and
 * enabled flags. Each test builds menus on the shared frame and calls addNotify to create the
 * peers. It then inspects that tree and fires selection callbacks through Host.call, which come
 * back as events logged as "command/modifiers". Later changes, removal, rebuilding after
 * removeNotify, popup placement and hasMenuInfo hit testing are covered as well.
 */
package menutest;

import static org.junit.Assert.*;

import com.ibm.ugl.eswt.HostObject;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class MenuTest {
	Frame frame = new Frame("menus");
	Vector events = new Vector();

	ActionListener actions = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Logs the modifiers too, so a test can tell a plain selection from one that carries a
			// modifier mask.
			events.add(e.getActionCommand() + "/" + e.getModifiers());
		}
	};

	@After
	public void dispose() {
		frame.dispose();
	}

	HostObject item(HostObject menu, int i) {
		// children keeps host order, separators included, so index i is the i-th host entry.
		return (HostObject) menu.children.elementAt(i);
	}

	/** The drop-down menu that a cascade item opens. */
	HostObject dropDown(HostObject cascade) {
		return item(cascade, 0);
	}

	@Test
	public void menuBarSelectionPostsEvents() throws Exception {
		MenuBar bar = new MenuBar();
		Menu file = new Menu("File");
		MenuItem open = new MenuItem("Open", new MenuShortcut(KeyEvent.VK_O));
		open.addActionListener(actions);
		file.add(open);
		file.addSeparator();
		final CheckboxMenuItem check = new CheckboxMenuItem("Check");
		check.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				events.add(e.getItem() + "=" + (e.getStateChange() == ItemEvent.SELECTED) + "," + check.getState());
			}
		});
		file.add(check);
		Menu sub = new Menu("Sub");
		MenuItem deep = new MenuItem("Deep");
		deep.addActionListener(actions);
		sub.add(deep);
		file.add(sub);
		bar.add(file);
		frame.setMenuBar(bar);
		frame.addNotify();

		HostObject hostBar = Host.widget(bar);
		// The frame's host widget refers to its bar by handle, not by object.
		assertEquals(hostBar.handle, Host.widget(frame).menuBar);
		HostObject cascade = item(hostBar, 0);
		assertEquals("File", cascade.text);
		HostObject menu = dropDown(cascade);
		// The four entries are Open, the separator, Check and the Sub cascade, which puts Check at
		// 2 and Sub at 3.
		assertEquals(4, menu.children.size());
		assertEquals("Open", item(menu, 0).text);
		assertEquals("Ctrl+O", item(menu, 0).shortcut);
		// The accelerator is a modifier mask ORed with the key character; the Ctrl+Shift shortcut
		// in changesReachNativeMenu gives 0x60000 with the same key scheme.
		assertEquals(0x40000 | 'O', item(menu, 0).accelerator);
		assertSame(Host.widget(check), item(menu, 2));
		assertEquals(32, item(menu, 2).style);
		assertEquals("Deep", item(dropDown(item(menu, 3)), 0).text);

		// Detail 4 on Open must come out as Event.CTRL_MASK in the action's modifiers, while
		// detail 0 gives 0.
		Host.call(open, "selectionCallback", 4);
		Host.call(deep, "selectionCallback", 0);
		// One selection turns the check item on, and its listener sees the new state both in the
		// event and in getState.
		Host.call(check, "selectionCallback", 0);
		// Runs the posted events before the log is read.
		Host.flush();
		assertEquals("[Open/" + Event.CTRL_MASK + ", Deep/0, Check=true,true]", events.toString());
	}

	@Test
	public void changesReachNativeMenu() throws Exception {
		MenuBar bar = new MenuBar();
		Menu menu = new Menu("M");
		MenuItem a = new MenuItem("A");
		MenuItem b = new MenuItem("B");
		Menu sub = new Menu("Sub");
		menu.add(a);
		menu.add(sub);
		bar.add(menu);
		frame.setMenuBar(bar);
		frame.addNotify();
		// The Menu keeps its drop-down handle under menuPeer, not under peer.
		HostObject dropDown = HostObject.get(Host.handle(menu, "menuPeer"));

		// Inserting after the peers exist must create b's host item at once, at the same index.
		menu.insert(b, 1);
		assertSame(Host.widget(b), item(dropDown, 1));
		a.setEnabled(false);
		sub.setEnabled(false);
		a.setLabel("A2");
		a.setShortcut(new MenuShortcut(KeyEvent.VK_S, true));
		assertFalse(Host.widget(a).enabled);
		assertFalse(Host.widget(sub).enabled);
		assertEquals("A2", Host.widget(a).text);
		assertEquals("Ctrl+Shift+S", Host.widget(a).shortcut);
		assertEquals(0x60000 | 'S', Host.widget(a).accelerator);
		// The bar finds items by shortcut, and the shift flag is part of the match.
		assertSame(a, bar.getShortcutMenuItem(new MenuShortcut(KeyEvent.VK_S, true)));
		a.deleteShortcut();
		assertEquals(0, Host.widget(a).accelerator);

		int oldB = Host.handle(b, "peer");
		menu.remove(b);
		// Removing b frees its host object, so its old handle no longer resolves, and both the
		// drop-down and the menu count two items again.
		assertNull(HostObject.get(oldB));
		assertEquals(2, dropDown.children.size());
		assertEquals(2, menu.getItemCount());
		assertNull(b.getParent());

		// the stored state comes back when the bar is created again
		frame.removeNotify();
		// removeNotify dropped the host widgets; addNotify rebuilds the bar from the label,
		// enabled state and items the AWT objects kept.
		frame.addNotify();
		dropDown = dropDown(item(Host.widget(bar), 0));
		assertFalse(item(dropDown, 0).enabled);
		assertEquals("A2", item(dropDown, 0).text);
		assertSame(Host.widget(sub), item(dropDown, 1));
	}

	@Test
	public void popupMenuShowsOverComponent() throws Exception {
		// The menu bar makes the frame's top inset 44, which the expected popup point depends on.
		frame.setMenuBar(new MenuBar());
		Container area = new Container();
		frame.add(area);
		frame.addNotify();
		area.setBounds(10, 20, 100, 100);
		PopupMenu popup = new PopupMenu();
		MenuItem cut = new MenuItem("Cut");
		cut.addActionListener(actions);
		popup.add(cut);
		area.add(popup);

		// area sits at (10,20), so (5,60) is (15,80) in the window; less the insets (4,44) the
		// host gets (11,36).
		popup.show(area, 5, 60);
		HostObject hostPopup = HostObject.get(Host.handle(popup, "menuPeer"));
		// The host popup belongs to the frame's shell, not to the lightweight area.
		assertSame(Host.widget(frame), hostPopup.parent);
		// window coordinates less the frame's insets (left 4, top 44 with a menu bar)
		assertArrayEquals(new int[] { 11, 36 }, hostPopup.shownAt);
		// (15,80) on the frame is the same window point as (5,60) on area, so shownAt stays
		// (11,36).
		popup.show(frame, 15, 80);
		assertArrayEquals(new int[] { 11, 36 }, hostPopup.shownAt);
		assertSame(Host.widget(cut), item(hostPopup, 0));
		Host.call(cut, "selectionCallback", 0);
		Host.flush();
		assertEquals("[Cut/0]", events.toString());
	}

	@Test
	public void popupMenuOfADialogButtonIsCreatedOnceAndShownOverIt() throws Exception {
		Dialog dialog = new Dialog(frame);
		Button button = new Button();
		dialog.add(button);
		dialog.addNotify();
		button.setBounds(20, 30, 50, 20);
		PopupMenu popup = new PopupMenu();
		button.add(popup);
		int menu = Host.handle(popup, "menuPeer");
		// Adding the popup to the same button again must keep its host menu, so the handle is
		// unchanged.
		button.add(popup);
		assertEquals(menu, Host.handle(popup, "menuPeer"));
		// the dialog's insets are left 4, top 24
		popup.show(button, 5, 7);
		// Button at (20,30) plus (5,7) gives (25,37), and less the insets (4,24) this is (21,13).
		assertArrayEquals(new int[] { 21, 13 }, HostObject.get(menu).shownAt);
	}

	@Test
	public void menuInfoComesFromTheLightweightUnderThePoint() throws Exception {
		Panel panel = new Panel(null);
		Container area = new Container();
		Component child = new Component() {
		};
		child.add(new PopupMenu());
		area.add(child);
		panel.add(area);
		frame.add(panel);
		frame.addNotify();
		panel.setBounds(35, 55, 200, 200);
		area.setBounds(10, 20, 100, 100);
		child.setBounds(0, 0, 10, 10);
		// (12,22) in the panel falls in area at (10,20) as its local (2,2), inside the child's
		// 10x10 bounds; that child holds the popup, and the call must return 1.
		assertEquals(1, Host.call(panel, "hasMenuInfo", 12, 22));
		// beside the child the container answers for itself
		assertEquals(2, Host.call(panel, "hasMenuInfo", 40, 60));
	}
}
