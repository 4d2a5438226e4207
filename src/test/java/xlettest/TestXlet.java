package xlettest;

import java.util.Arrays;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

/**
 * Test xlet, loaded by the xlet's own class loader. Its first argument names the system property
 * it logs its calls to; further arguments pick behaviour: failinit, refusestart, selfdestroy
 * (notifyDestroyed inside startXlet), refuse (refuses a conditional destroy).
 */
public class TestXlet implements Xlet {
	private XletContext context;

	private String[] args;

	private void log(String s) {
		String key = "xlettest." + args[0];
		System.setProperty(key, System.getProperty(key, "") + s + " ");
	}

	public void initXlet(XletContext ctx) throws XletStateChangeException {
		context = ctx;
		args = (String[]) ctx.getXletProperty(XletContext.ARGS);
		log("init" + Arrays.asList(args) + (ctx.getClassLoader() == getClass().getClassLoader() ? "own" : "other"));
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
		log("destroy" + unconditional);
		if (!unconditional && Arrays.asList(args).contains("refuse"))
			throw new XletStateChangeException();
	}
}
