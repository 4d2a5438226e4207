/*
 * Drives the xlet manager's frame as a user would, by firing the host widget callbacks and then
 * checking xlet states, the status field, the title, the menus and the dialogs. Every test shares
 * the one manager and frame. start() runs main without arguments and clears leftover xlets, and
 * clear() runs again after each test. Menu items and dialogs are found by their localized message
 * strings. Most checks poll through await, dialog or waitForPendingStateChanges, because a change
 * may finish after the call that set it off returns.
 */
package managertest;

import static awttest.Host.call;
import static awttest.Host.flush;
import static awttest.Host.peer;
import static org.junit.Assert.*;

import com.ibm.oti.awt.MessageStrings;
import com.ibm.oti.xlet.XletApplication;
import com.ibm.oti.xlet.XletApplicationManager;
import com.ibm.oti.xlet.XletState;
import com.ibm.ugl.eswt.OS;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * What the xlet manager's frame does, started as main starts it. The test plays the user through
 * the host's callbacks; the xlets (xlettest.TestXlet, which logs its calls to a system property, and
 * SecondXlet) are loaded from the test classes by their own class loaders.
 */
public class ManagerFrameTest {
	/**
	 * A test stuck waiting fails after 30 seconds instead of hanging the run.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	/**
	 * Message keys of the action menu's items, in menu order; for example, "100110" from actions()
	 * means Initialize, Destroy and Destroy unconditionally are enabled, and Start, Pause and
	 * Remove are disabled.
	 */
	static final String ACTIONS = "BBAWTXLET_MENUITEM_INITIALIZE BBAWTXLET_MENUITEM_START BBAWTXLET_MENUITEM_PAUSE "
			+ "BBAWTXLET_MENUITEM_DESTROY BBAWTXLET_MENUITEM_DESTROY_UNCOND BBAWTXLET_MENUITEM_REMOVE";

	XletApplicationManager manager = XletApplicationManager.getXletApplicationManager();
	Frame frame;
	String dir;

	/** Starts the manager (the frame is made once per VM) and removes the xlets other tests left. */
	@Before
	public void start() throws Exception {
		dir = new File(ManagerFrameTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// With no arguments, main only brings up the frame, which getFrame then returns.
		XletApplicationManager.main(new String[0]);
		frame = manager.getFrame();
		clear();
	}

	@After
	public void clear() {
		// Each xlet still alive is destroyed unconditionally and waited for before it is removed,
		// so no state change is pending when the next test starts.
		for (Enumeration e = ((Vector) xlets().clone()).elements(); e.hasMoreElements();) {
			XletApplication xlet = (XletApplication) e.nextElement();
			if (xlet.getXletState() != XletState.XLET_STATE_DESTROYED) {
				xlet.destroyXlet(true);
				xlet.waitForPendingStateChanges();
			}
			manager.removeXlet(xlet);
		}
	}

	Vector xlets() {
		Vector v = new Vector();
		// The tests index this snapshot by load order, so xlet(0) is the first one loaded.
		for (Enumeration e = manager.getXlets(); e.hasMoreElements();) v.add(e.nextElement());
		return v;
	}

	XletApplication xlet(int i) {
		XletApplication xlet = (XletApplication) xlets().get(i);
		// Waiting first means the caller reads a settled state; some tests call xlet(i) just for
		// this wait.
		xlet.waitForPendingStateChanges();
		return xlet;
	}

	/** The user picks a menu item. */
	static void pick(MenuItem item) throws Exception {
		// The flush lets what the selection set off finish before the test checks its effect.
		call(item, "selectionCallback", 0);
		flush();
	}

	/** The user types into a text field. */
	static void type(TextField field, String text) throws Exception {
		// The text goes onto the native peer first; the modify callback then makes the field take
		// it up, as typing would.
		OS.AbstractTextComponent_SetText(peer(field), text);
		call(field, "textModifyCallback");
	}

	static void click(Component button) throws Exception {
		call(button, "buttonCallback");
	}

	/** The components of that type in the container, depth first. */
	static Vector all(Container c, Class type) {
		Vector found = new Vector();
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			// A matching container comes before its own matches, and the dialog field and button
			// indices used below depend on this depth-first order.
			if (type.isInstance(children[i])) found.add(children[i]);
			if (children[i] instanceof Container) found.addAll(all((Container) children[i], type));
		}
		return found;
	}

	static void await(Object expected, Object target, String method) throws Exception {
		// Polls up to 500 times at 10 ms, about five seconds, then asserts once more so that a
		// timeout fails showing both values.
		for (int i = 0; i < 500 && !expected.equals(call(target, method)); i++) Thread.sleep(10);
		assertEquals(expected, call(target, method));
	}

	/** The shown dialog of the frame with the title of that message key, waited for. */
	Dialog dialog(String key) throws Exception {
		// Window keeps the windows it owns in a private Vector; reading it from the frame finds
		// the manager's dialogs.
		Field f = Window.class.getDeclaredField("windows");
		f.setAccessible(true);
		for (int n = 0; n < 500; n++, Thread.sleep(10)) {
			Vector windows = (Vector) f.get(frame);
			// Searching from the end makes the latest matching dialog win; a null Vector starts
			// the index at -1, so that pass finds nothing.
			for (int i = windows == null ? -1 : windows.size() - 1; i >= 0; i--) {
				Dialog d = (Dialog) windows.get(i);
				// Each owned window is cast to Dialog, and only a shown one whose title is the
				// key's localized text counts.
				if (d.isVisible() && d.getTitle().equals(MessageStrings.getString(key))) return d;
			}
		}
		throw new AssertionError("no dialog " + key);
	}

	MenuItem item(int menu, String key) {
		// As the tests use them, menu 0 holds New, View and Exit, and menu 1 holds the xlet
		// actions.
		Menu m = frame.getMenuBar().getMenu(menu);
		for (int i = 0; i < m.getItemCount(); i++) {
			if (m.getItem(i).getLabel().equals(MessageStrings.getString(key))) return m.getItem(i);
		}
		throw new AssertionError(key);
	}

	/** The action items as 1 (enabled) and 0, in menu order. */
	String actions() {
		String[] keys = ACTIONS.split(" ");
		String s = "";
		for (int i = 0; i < keys.length; i++) s += item(1, keys[i]).isEnabled() ? "1" : "0";
		return s;
	}

	void awaitStatus(String name, String state) throws Exception {
		// Component 0 of the frame is the status field; for TestXlet in state Active it reads the
		// which-xlet prefix followed by "xlettest.TestXlet [Active]".
		await(MessageStrings.getString("BBAWTXLET_WHICH_XLET") + name + " [" + state + "]", frame.getComponent(0), "getText");
		assertEquals(MessageStrings.getString("BBAWTXLET_FRAME_APPMANAGER") + name, frame.getTitle());
	}

	static String log(String id) {
		// TestXlet's log is keyed by its first argument; an unset property reads as empty.
		return System.getProperty("xlettest." + id, "").trim();
	}

	@Test
	public void showsFirstXletAndViewMenuSwitches() throws Exception {
		// two xlets of one class, each showing its container in initXlet
		XletApplicationManager.main(new String[] {"-name:xlettest.TestXlet", "-path:" + dir, "-args:v1", "show",
				"-name:xlettest.TestXlet", "-path:" + dir, "-args:v2", "show"});
		// Each -name/-path/-args group adds one xlet, here with "show" as a second argument, and
		// both are Active once their pending changes finish.
		assertSame(XletState.XLET_STATE_ACTIVE, xlet(0).getXletState());
		assertSame(XletState.XLET_STATE_ACTIVE, xlet(1).getXletState());
		awaitStatus("xlettest.TestXlet", "Active");
		// Component 1 of the frame holds one container per xlet, and only the shown xlet's
		// container is visible.
		Container area = (Container) frame.getComponent(1);
		assertTrue(area.getComponent(0).isVisible());
		assertFalse(area.getComponent(1).isVisible());
		Menu view = (Menu) item(0, "BBAWTXLET_MENU_VIEW");
		assertTrue(view.isEnabled());
		// The View menu has one checkbox item per xlet, labelled with the class name, so both read
		// xlettest.TestXlet; only the shown xlet's item is checked.
		CheckboxMenuItem first = (CheckboxMenuItem) view.getItem(0), second = (CheckboxMenuItem) view.getItem(1);
		assertEquals("xlettest.TestXlet xlettest.TestXlet", first.getLabel() + " " + second.getLabel());
		assertTrue(first.getState() && !second.getState());

		// Picking the second item checks it, unchecks the first and swaps which container is
		// visible.
		pick(second);
		assertTrue(!first.getState() && second.getState());
		assertFalse(area.getComponent(0).isVisible());
		assertTrue(area.getComponent(1).isVisible());
		// asking for the container again does not hide it
		assertTrue(xlet(1).getContainer().isVisible());
	}

	@Test
	public void actionsFollowTheCurrentXletsState() throws Exception {
		// SecondXlet gets no arguments and stays loaded; the xlet added last is the one the frame
		// shows.
		manager.loadXlet("managertest.SecondXlet", dir, null);
		XletApplication shown = manager.loadXlet("xlettest.TestXlet", dir, new String[] {"a2"});
		// the xlet added last is shown, loaded
		awaitStatus("xlettest.TestXlet", "Loaded");
		assertEquals("100110", actions());
		// Triples of action, expected state label and expected digits; for example, after START
		// the xlet is Active and only Pause and both Destroys are enabled, "001110".
		String[] steps = {"INITIALIZE", "Paused", "010110", "START", "Active", "001110", "PAUSE", "Paused", "010110",
				"DESTROY", "Destroyed", "000001"};
		for (int i = 0; i < steps.length; i += 3) {
			pick(item(1, "BBAWTXLET_MENUITEM_" + steps[i]));
			shown.waitForPendingStateChanges();
			awaitStatus("xlettest.TestXlet", steps[i + 1]);
			assertEquals(steps[i + 2], actions());
		}
		// The log holds init with its argument, then one entry per action picked, in order.
		assertEquals("init[a2]own start pause destroyfalse", log("a2"));

		// removing shows the next xlet; an xlet destroyed unconditionally while loaded
		pick(item(1, "BBAWTXLET_MENUITEM_REMOVE"));
		// Removing the shown xlet shows SecondXlet and leaves a single View item.
		awaitStatus("managertest.SecondXlet", "Loaded");
		assertEquals(1, ((Menu) item(0, "BBAWTXLET_MENU_VIEW")).getItemCount());
		// Destroy unconditionally is allowed straight from Loaded; xlet(0) waits for it to finish.
		pick(item(1, "BBAWTXLET_MENUITEM_DESTROY_UNCOND"));
		xlet(0);
		awaitStatus("managertest.SecondXlet", "Destroyed");
		// SecondXlet is expected to record its destroy in this property.
		assertEquals("true", System.getProperty("managertest.destroyed"));

		// after the last one no xlet is shown and nothing can be done
		pick(item(1, "BBAWTXLET_MENUITEM_REMOVE"));
		// With no xlets left, the status field and title fall back to their no-xlet texts, and
		// every action and the View menu are disabled.
		assertFalse(manager.hasXlets());
		assertEquals(MessageStrings.getString("BBAWTXLET_TEXTFIELD_NOXLETS"), ((TextField) frame.getComponent(0)).getText());
		assertEquals(MessageStrings.getString("BBAWTXLET_FRAMETITLE"), frame.getTitle());
		assertEquals("000000", actions());
		assertFalse(item(0, "BBAWTXLET_MENU_VIEW").isEnabled());
	}

	@Test
	public void newXletDialogFindsAddsAndCreates() throws Exception {
		// A jar holding only TestXlet.class, for Find xlet to list and for Add to path to append.
		File jar = File.createTempFile("xlets", ".jar");
		jar.deleteOnExit();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new JarEntry("xlettest/TestXlet.class"));
		out.write(Files.readAllBytes(new File(dir, "xlettest/TestXlet.class").toPath()));
		out.close();
		MenuItem newItem = item(0, "BBAWTXLET_MENUITEM_NEW");

		// a jar typed in as the path: Find xlet lists its classes and fills in the name, OK starts it
		pick(newItem);
		Dialog dialog = dialog("BBAWTXLET_FRAME_NEWXLET");
		// In depth-first order the fields are path, name and arguments, and the buttons are Add to
		// path, Find xlet, OK and a closing button, as the steps below use them.
		Vector fields = all(dialog, TextField.class), buttons = all(dialog, Button.class);
		type((TextField) fields.get(0), jar.getPath());
		flush();
		click((Button) buttons.get(1));
		Dialog select = dialog("BBAWTXLET_MESSAGE_SELECT_XLET");
		List list = (List) all(select, List.class).get(0);
		assertEquals("[xlettest/TestXlet.class]", Arrays.asList(list.getItems()).toString());
		// Selecting on the peer and then firing listCallback stands in for a click on the only
		// entry; button 0 of the list dialog confirms it.
		OS.List_Select(peer(list), 0);
		call(list, "listCallback", 0, 1);
		click((Button) all(select, Button.class).get(0));
		// The entry xlettest/TestXlet.class becomes the name xlettest.TestXlet.
		await("xlettest.TestXlet", fields.get(1), "getText");
		type((TextField) fields.get(2), "n1");
		click((Button) buttons.get(2));
		// OK closes the dialog and starts the xlet with the argument n1.
		await(Boolean.FALSE, dialog, "isVisible");
		flush();
		assertSame(XletState.XLET_STATE_ACTIVE, xlet(0).getXletState());
		assertEquals("init[n1]own start", log("n1"));
		awaitStatus("xlettest.TestXlet", "Active");

		// a class directory typed without a separator gives the name without a leading dot, a class
		// browsed to outside it gives none; cancelling the jar's class list keeps the typed name
		pick(newItem);
		dialog = dialog("BBAWTXLET_FRAME_NEWXLET");
		fields = all(dialog, TextField.class);
		buttons = all(dialog, Button.class);
		type((TextField) fields.get(0), dir);
		// This property supplies the file dialog's answer; for a class under the typed directory,
		// Find xlet derives the name from the path below dir.
		System.setProperty("ugl.filedialog.answer", dir + "/xlettest/TestXlet.class");
		try {
			click((Button) buttons.get(1));
			await("xlettest.TestXlet", fields.get(1), "getText");
			// dir-old starts with the same text as dir but lies outside it, so no name is derived
			// and the field keeps xlettest.TestXlet.
			System.setProperty("ugl.filedialog.answer", dir + "-old/a/Other.class");
			click((Button) buttons.get(1));
			flush();
			assertEquals("xlettest.TestXlet", ((TextField) fields.get(1)).getText());
		} finally {
			// Clearing the property in finally keeps later file dialogs from getting a stale
			// answer.
			System.clearProperty("ugl.filedialog.answer");
		}
		type((TextField) fields.get(1), "typed.Name");
		type((TextField) fields.get(0), jar.getPath());
		click((Button) buttons.get(1));
		select = dialog("BBAWTXLET_MESSAGE_SELECT_XLET");
		// Button 1 cancels the class list, so the typed name stays.
		click((Button) all(select, Button.class).get(1));
		await(Boolean.FALSE, select, "isVisible");
		assertEquals("typed.Name", ((TextField) fields.get(1)).getText());
		// Button 3 closes the dialog without adding an xlet.
		click((Button) buttons.get(3));
		await(Boolean.FALSE, dialog, "isVisible");

		// Add to path puts the chosen jar after the typed path; a class that can't be loaded gets the error dialog
		pick(newItem);
		dialog = dialog("BBAWTXLET_FRAME_NEWXLET");
		fields = all(dialog, TextField.class);
		buttons = all(dialog, Button.class);
		type((TextField) fields.get(0), dir + "/none");
		System.setProperty("ugl.filedialog.answer", jar.getPath());
		try {
			click((Button) buttons.get(0));
			// The chosen jar is appended to the typed path after a ";".
			await(dir + "/none;" + jar.getPath(), fields.get(0), "getText");
		} finally {
			System.clearProperty("ugl.filedialog.answer");
		}
		type((TextField) fields.get(1), "xlettest.Missing");
		click((Button) buttons.get(2));
		// A class name that no entry of the path provides brings up the invalid-xlet dialog.
		Dialog error = dialog("BBAWTXLET_ERROR_INVALID_XLET");
		assertEquals(MessageStrings.getString("BBAWTXLET_ERROR_COULDNT_LOAD"), ((Label) all(error, Label.class).get(0)).getText());
		click((Button) all(error, Button.class).get(0));
		await(Boolean.FALSE, error, "isVisible");
		// Dismissing the error leaves the New xlet dialog open for another try, and only the n1
		// xlet exists.
		assertTrue(dialog.isVisible() && frame.isVisible());
		assertEquals(1, xlets().size());
		type((TextField) fields.get(1), "xlettest.TestXlet");
		type((TextField) fields.get(2), "n2");
		click((Button) buttons.get(2));
		await(Boolean.FALSE, dialog, "isVisible");
		flush();
		assertSame(XletState.XLET_STATE_ACTIVE, xlet(1).getXletState());
		assertEquals("init[n2]own start", log("n2"));
	}

	@Test
	public void minimisingPausesAndRestoringStarts() throws Exception {
		XletApplicationManager.main(new String[] {"-name:xlettest.TestXlet", "-path:" + dir, "-args:m1",
				"-name:managertest.SecondXlet", "-path:" + dir, "-args:m2"});
		// Waits for the second xlet's pending start.
		xlet(1);
		// the user pauses the shown xlet; restoring leaves it paused
		pick(item(1, "BBAWTXLET_MENUITEM_PAUSE"));
		// Pause acts on the shown xlet, the first one main loaded, and xlet(0) waits for it.
		xlet(0);
		// Iconifying pauses every xlet, but restoring starts only the one the iconify paused, so
		// m1 stays paused and m2's log ends with pause and then start.
		frame.setState(Frame.ICONIFIED);
		flush();
		assertSame(XletState.XLET_STATE_PAUSED, xlet(0).getXletState());
		assertSame(XletState.XLET_STATE_PAUSED, xlet(1).getXletState());
		frame.setState(Frame.NORMAL);
		flush();
		assertSame(XletState.XLET_STATE_PAUSED, xlet(0).getXletState());
		assertSame(XletState.XLET_STATE_ACTIVE, xlet(1).getXletState());
		assertEquals("init[m1]own start pause", log("m1"));
		assertEquals("init[m2]own start pause start", log("m2"));
	}

	@Test
	public void exitAndCloseBoxDestroyAllAndEnd() throws Exception {
		// One entry per exit attempt: the exit status and the first xlet's state at that moment.
		final Vector exits = new Vector();
		// Every permission check passes, and checkExit records the attempt and throws, so the
		// manager's exit does not end the test VM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				// each xlet's destroy has finished before the exit
				exits.add(status + " " + ((XletApplication) xlets().get(0)).getXletState());
				throw new SecurityException();
			}
		});
		try {
			// Round 0 exits through the Exit menu item; round 1 closes through the frame's
			// shellCallback.
			for (int round = 0; round < 2; round++) {
				// The previous round's exit left the frame undisplayable, so it is shown again
				// first.
				frame.setVisible(true);
				XletApplicationManager.main(new String[] {"-name:xlettest.TestXlet", "-path:" + dir, "-args:x" + round, "slowdestroy",
						"-name:managertest.SecondXlet", "-path:" + dir, "-args:y" + round});
				xlet(1);
				if (round == 0) pick(item(0, "BBAWTXLET_MENUITEM_EXIT"));
				else call(frame, "shellCallback", 201);
				await(Integer.valueOf(round + 1), exits, "size");
				// Status 0 with the first xlet already Destroyed shows the exit came only after
				// its destroy had finished, even with slowdestroy.
				assertEquals("0 Destroyed", exits.get(round));
				assertFalse(frame.isDisplayable());
				assertSame(XletState.XLET_STATE_DESTROYED, xlet(0).getXletState());
				assertSame(XletState.XLET_STATE_DESTROYED, xlet(1).getXletState());
				assertEquals("init[x" + round + ", slowdestroy]own start destroytrue", log("x" + round));
				// Removing this round's xlets makes the next round's indices start at 0 again.
				clear();
			}
		} finally {
			System.setSecurityManager(null);
			// The frame is shown again for any test that runs afterwards.
			frame.setVisible(true);
		}
	}
}
