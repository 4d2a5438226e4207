package managertest;

import javax.microedition.xlet.XletStateChangeException;

/**
 * TestXlet under a second class name. It logs its destruction to "managertest.destroyed", also when
 * still loaded (TestXlet has no log name then).
 */
public class SecondXlet extends xlettest.TestXlet {
	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		// No super call: before initXlet TestXlet's args is still null, and its log reads it.
		System.setProperty("managertest.destroyed", "" + unconditional);
	}
}
