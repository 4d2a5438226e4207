/*
 * Drives the xlet application manager end to end. Xlets are started by manager.init from
 * -name:/-path:/-args: keywords or a -filename: list, or loaded with loadXlet and stepped through
 * init, start, pause and destroy. Two records are checked: the static events Vector, filled by a
 * listener registered once in @BeforeClass, and the log each TestXlet writes to a system property
 * named after its first argument. events is shared by all tests, so each test notes events.size()
 * first and reads only later entries. Distinct first arguments keep the logs apart, and
 * waitForPendingStateChanges is called before a state is read.
 */
package xlettest;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.security.Permission;
import java.util.Vector;

import javax.microedition.xlet.XletContext;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import com.ibm.oti.xlet.XletApplication;
import com.ibm.oti.xlet.XletApplicationManager;
import com.ibm.oti.xlet.XletListener;
import com.ibm.oti.xlet.XletState;

/**
 * What the xlet manager does: starting xlets from arguments or a file, usage errors, the life cycle
 * commands and the XletContext. TestXlet is loaded from the test classes directory by each xlet's
 * own class loader.
 */
public class XletManagerTest {
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	/**
	 * Location of the test classes, passed as -path: so TestXlet is loaded from there by each
	 * xlet's own loader.
	 */
	static String dir;

	static XletApplicationManager manager = XletApplicationManager.getXletApplicationManager();

	/** Every listener call, as {xlet, state or "added"}. */
	static Vector events = new Vector();

	@BeforeClass
	public static void listen() throws Exception {
		// Taken from this class's code source, so the xlet path is the directory these tests run
		// from.
		dir = new File(XletManagerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		manager.addXletListener(new XletListener() {
			public void xletAdded(XletApplication xlet) {
				events.add(new Object[] {xlet, "added"});
			}

			public void xletRemoved(XletApplication removedXlet, XletApplication nextXlet) {
			}

			public void xletStateChanged(XletApplication xlet, XletState newState) {
				events.add(new Object[] {xlet, newState});
			}
		});
	}

	/** What the listeners heard about the xlet, in order. */
	static String heard(XletApplication xlet) {
		String s = "";
		for (int i = 0; i < events.size(); i++) {
			Object[] e = (Object[]) events.get(i);
			// Matches by identity, so two xlets of the same class stay apart; the state's string
			// form gives words such as "Paused".
			if (e[0] == xlet)
				s += e[1] + " ";
		}
		return s.trim();
	}

	/** The xlets added since the event with the given index. */
	static Vector addedSince(int start) {
		Vector added = new Vector();
		for (int i = start; i < events.size(); i++) {
			Object[] e = (Object[]) events.get(i);
			// == works because both sides are the string literal "added", and identical literals
			// are the same interned object.
			if (e[1] == "added")
				added.add(e[0]);
		}
		return added;
	}

	static String log(String id) {
		// Defaults to an empty string for an xlet that never logged; trim drops the space log adds
		// after each call.
		return System.getProperty("xlettest." + id, "").trim();
	}

	static XletApplication load(String[] args) throws Exception {
		XletApplication app = manager.loadXlet("xlettest.TestXlet", dir, args);
		// loadXlet must leave the xlet loaded, with initXlet not yet called.
		assertSame(XletState.XLET_STATE_LOADED, app.getXletState());
		return app;
	}

	static XletApplication run(String[] args) throws Exception {
		XletApplication app = load(args);
		app.initXlet();
		app.startXlet();
		// Waits so the caller sees the settled state.
		app.waitForPendingStateChanges();
		return app;
	}

	@Test
	public void startsXletsGivenAsArguments() throws Exception {
		// Marks where this test's events begin, since events is shared with other tests.
		int start = events.size();
		// the second has no arguments of its own
		manager.init(new String[] {"-name:xlettest.TestXlet", "-path:" + dir, "-args:j1a", "x", "y",
				"-name:xlettest.TestXlet", "-path:" + dir, "-name:xlettest.TestXlet", "-path:" + dir, "-args:j1b"});
		// The three -name: entries give three xlets: the first takes j1a x y, the second has no
		// arguments, so it logs under the empty id, and the third takes j1b.
		Vector added = addedSince(start);
		assertEquals(3, added.size());
		for (int i = 0; i < 3; i++) {
			XletApplication app = (XletApplication) added.get(i);
			app.waitForPendingStateChanges();
			assertSame(XletState.XLET_STATE_ACTIVE, app.getXletState());
			// Each xlet is reported added, Paused after init and Active after start.
			assertEquals("added Paused Active", heard(app));
		}
		assertEquals("init[j1a, x, y]own start", log("j1a"));
		assertEquals("init[j1b]own start", log("j1b"));
		assertEquals("init[]own start", log(""));
	}

	@Test
	public void startsXletsListedInFile() throws Exception {
		File file = File.createTempFile("xlets", ".txt");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		// the blank line in between adds no xlet; the last line takes no path or arguments from the one before
		out.write("-name:xlettest.TestXlet -path:" + dir + " -args:j2a\n   \n-name:xlettest.TestXlet -path:" + dir + " -args:j2b z\n"
				+ "-name:xlettest.TestXlet\n");
		out.close();
		int start = events.size();
		manager.init(new String[] {"-filename:" + file.getPath()});
		Vector added = addedSince(start);
		// Only two: the last line has no -path: of its own and adds no xlet.
		assertEquals(2, added.size());
		((XletApplication) added.get(0)).waitForPendingStateChanges();
		((XletApplication) added.get(1)).waitForPendingStateChanges();
		assertSame(XletState.XLET_STATE_ACTIVE, ((XletApplication) added.get(1)).getXletState());
		assertEquals("init[j2a]own start", log("j2a"));
		assertEquals("init[j2b, z]own start", log("j2b"));
	}

	@Test
	public void badArgumentsPrintUsageAndExit() throws Exception {
		String[][] args = {{"-path:" + dir}, {"-name:xlettest.TestXlet", "-args:a"}, {"-filename:"},
				{"-filename:" + dir + "/missing.txt"}};
		String[] errors = {"Error: Invalid arguments", "Error: Missing keyword -path:",
				"Error: No value given for keyword -filename:",
				"Error: Error in keyword -filename: cannot open file " + dir + "/missing.txt"};
		PrintStream err = System.err;
		// Allows every permission but turns System.exit into a SecurityException carrying the
		// status, so the test sees "exit -1" while the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			for (int i = 0; i < args.length; i++) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Each case gets its own capture of stderr; it is restored before the asserts, so
				// failure messages still print.
				System.setErr(new PrintStream(bytes, true));
				try {
					manager.init(args[i]);
					fail("no exit");
				} catch (SecurityException e) {
					assertEquals("exit -1", e.getMessage());
				}
				System.setErr(err);
				String printed = bytes.toString();
				assertTrue(printed, printed.startsWith(errors[i]));
				// indexOf > 0 requires the usage text to follow the error line rather than open
				// the output.
				assertTrue(printed, printed.indexOf("Usage:") > 0 && printed.indexOf("-filename:  name of a file") > 0);
			}
		} finally {
			// Restored in finally so a failing case does not leave stderr captured or the security
			// manager set.
			System.setErr(err);
			System.setSecurityManager(null);
		}
	}

	@Test
	public void lifecycleCommandsFollowTheXletRules() throws Exception {
		// "refuse" makes TestXlet throw on a conditional destroy.
		XletApplication app = run(new String[] {"j4", "refuse"});
		assertSame(XletState.XLET_STATE_ACTIVE, app.getXletState());
		app.pauseXlet();
		app.pauseXlet(); // ignored: already paused
		// A start after pause is accepted and adds a second "start" to the log.
		app.startXlet();
		app.waitForPendingStateChanges();
		app.notifyPaused(); // the xlet paused itself: pauseXlet is not called
		assertSame(XletState.XLET_STATE_PAUSED, app.getXletState());
		// The manager answers the resume request with startXlet, which is the third "start" in the
		// log and the last Active heard.
		app.resumeRequest();
		app.destroyXlet(false); // refused
		app.waitForPendingStateChanges();
		// The refused destroy leaves the xlet active, yet "destroyfalse" is logged because
		// TestXlet logs before it throws.
		assertSame(XletState.XLET_STATE_ACTIVE, app.getXletState());
		app.destroyXlet(true);
		app.startXlet(); // dropped once destroyed
		app.waitForPendingStateChanges();
		assertSame(XletState.XLET_STATE_DESTROYED, app.getXletState());
		assertEquals("init[j4, refuse]own start pause start start destroyfalse destroytrue", log("j4"));
		assertEquals("added Paused Active Paused Active Paused Active Destroyed", heard(app));

		// notifyDestroyed: destroyed at once, destroyXlet is not called, later commands are dropped
		app = run(new String[] {"j4b"});
		app.notifyDestroyed();
		// The state changes at once, without waiting for pending changes.
		assertSame(XletState.XLET_STATE_DESTROYED, app.getXletState());
		app.pauseXlet();
		app.waitForPendingStateChanges();
		assertEquals("init[j4b]own start", log("j4b"));
		assertEquals("added Paused Active Destroyed", heard(app));
	}

	@Test
	public void contextGivesArgumentsAndOwnClassLoader() throws Exception {
		XletApplication app = load(new String[] {"j5", "a b"});
		// The context's ARGS keeps "a b" as a single element.
		assertArrayEquals(new String[] {"j5", "a b"}, (String[]) app.getXletProperty(XletContext.ARGS));
		ClassLoader loader = app.getClassLoader();
		// The xlet's loader defines its own TestXlet class, distinct from the one this test links
		// against.
		assertNotSame(TestXlet.class, loader.loadClass("xlettest.TestXlet"));
		assertSame(loader, app.getClassLoader());
		app.initXlet();
		app.waitForPendingStateChanges();
		// "own" confirms that the context's class loader is the loader that defined the xlet.
		assertEquals("init[j5, a b]own", log("j5"));
		// no arguments: an empty array
		assertEquals(0, ((String[]) new XletApplication("x", dir, null).getXletProperty(XletContext.ARGS)).length);
	}

	@Test
	public void failingOrSelfDestroyingXlets() throws Exception {
		// initXlet throws XletStateChangeException: destroyed unconditionally
		XletApplication app = run(new String[] {"e1", "failinit"});
		assertSame(XletState.XLET_STATE_DESTROYED, app.getXletState());
		// After failinit the manager calls destroyXlet(true), which is why the log ends in
		// destroytrue.
		assertEquals("init[e1, failinit]own destroytrue", log("e1"));
		// startXlet refuses: stays paused
		app = run(new String[] {"e2", "refusestart"});
		assertSame(XletState.XLET_STATE_PAUSED, app.getXletState());
		// notifyDestroyed inside startXlet wins over the start
		app = run(new String[] {"e3", "selfdestroy"});
		assertSame(XletState.XLET_STATE_DESTROYED, app.getXletState());
		// No Active state is reported between Paused and Destroyed.
		assertEquals("added Paused Destroyed", heard(app));
		// a class that is not there
		try {
			// Direct loading passes ClassNotFoundException through to the caller.
			manager.loadXlet("xlettest.Missing", dir, null);
			fail("loaded");
		} catch (ClassNotFoundException e) {
		}
		manager.init(new String[] {"-name:xlettest.Missing", "-path:" + dir}); // reported, no exception
	}
}
