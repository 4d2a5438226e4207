package metaltest;

import static org.junit.Assert.*;

import com.ibm.oti.awt.Util;
import com.ibm.oti.awt.metal.widgets.Display;
import com.ibm.ugl.eswt.HostObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Opens and disposes a display in a JVM of its own: the display thread is static, so disposing one
 * here would take it away from the toolkit the other tests share.
 */
public class DisplayTest {

	@Test
	public void displayRunsItsEventLoopUntilDisposed() throws Exception {
		List command = new ArrayList();
		// The child runs main() below with the same java, JVM arguments and class path, so its
		// display lives in a fresh JVM.
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(DisplayTest.class.getName());
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
		StringBuffer output = new StringBuffer();
		// All output is read before waitFor(), so a full pipe cannot keep the child blocked.
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			output.append(line).append('\n');
		}
		// The output is the failure message, so a failing child's stack trace is shown.
		assertEquals(output.toString(), 0, process.waitFor());
		// The JVM may print its own warnings first.
		assertTrue(output.toString(), output.toString().endsWith("event loop ended\n"));
	}

	@Test
	public void toolkitRegistersItsProtocolHandlerPackageWhenNoneIsSet() {
		Util.reference();
		assertEquals("com.ibm.oti.awt", System.getProperty("java.protocol.handler.pkgs"));
	}

	public static void main(String[] args) throws Exception {
		Display display = Display.openDisplay();
		Thread loop = findThread("Display thread");
		assertTrue(display.isEventLoopThread(loop));
		int color = display.getSystemColor(2);
		assertTrue(color != 0);
		// The second call must give the same handle.
		assertEquals(color, display.getSystemColor(2));
		display.dispose();
		assertFalse(loop.isAlive());
		// a display opened later gets live colour handles, not the ones freed above
		Display second = Display.openDisplay();
		assertNotNull(HostObject.get(second.getSystemColor(2)));
		second.dispose();
		System.out.println("event loop ended");
	}

	private static Thread findThread(String name) {
		// Spare slots: enumerate() drops threads that do not fit, and more may start in the
		// meantime.
		Thread[] threads = new Thread[Thread.activeCount() + 8];
		int count = Thread.enumerate(threads);
		for (int i = 0; i < count; i++) {
			if (threads[i].getName().equals(name)) return threads[i];
		}
		return null;
	}
}
