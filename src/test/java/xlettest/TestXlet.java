package xlettest;

import java.util.Arrays;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

/**
 * Test xlet, loaded by the xlet's own class loader. Its first argument names the system property
 * it logs its calls to; further arguments pick behaviour: failinit, refusestart, selfdestroy
 * (notifyDestroyed inside startXlet), refuse (refuses a conditional destroy), show (makes its
 * container visible in initXlet), slowdestroy (takes 300 ms to destroy).
 */
public class TestXlet implements Xlet {
	private XletContext context;

	private String[] args;

	private void log(String s) {
		// Without arguments the key is "xlettest.", which the tests read with the id "".
		String key = "xlettest." + (args.length > 0 ? args[0] : "");
		// Appends with a trailing space; readers trim it.
		System.setProperty(key, System.getProperty(key, "") + s + " ");
	}

	public void initXlet(XletContext ctx) throws XletStateChangeException {
		context = ctx;
		args = (String[]) ctx.getXletProperty(XletContext.ARGS);
		// "own" when the context's loader is the one that loaded this class.
		log("init" + Arrays.asList(args) + (ctx.getClassLoader() == getClass().getClassLoader() ? "own" : "other"));
		try {
			// Runs before the failinit check, so the container is shown even when init then fails.
			if (Arrays.asList(args).contains("show"))
				ctx.getContainer().setVisible(true);
		} catch (UnavailableContainerException e) {
			throw new XletStateChangeException(e.toString());
		}
		if (Arrays.asList(args).contains("failinit"))
			throw new XletStateChangeException();
	}

	public void startXlet() throws XletStateChangeException {
		log("start");
		if (Arrays.asList(args).contains("refusestart"))
			throw new XletStateChangeException();
		if (Arrays.asList(args).contains("selfdestroy"))
			context.notifyDestroyed();
	}

	public void pauseXlet() {
		log("pause");
	}

	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		if (Arrays.asList(args).contains("slowdestroy")) {
			try {
				// The sleep comes before the log, so a slow destroy is logged only once it ends;
				// an interrupt just cuts it short.
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
		}
		log("destroy" + unconditional);
		// Only a conditional destroy can be refused.
		if (!unconditional && Arrays.asList(args).contains("refuse"))
			throw new XletStateChangeException();
	}
}
