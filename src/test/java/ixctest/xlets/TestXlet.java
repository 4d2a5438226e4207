/*
 * A test xlet whose init binds a ServiceImpl under its first argument, if there is one. Its nested
 * classes give the registry test a remote service, a callback, a serializable value and a declared
 * exception, each loaded once per xlet.
 */
package ixctest.xlets;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.microedition.xlet.ixc.IxcRegistry;

/** Test xlet: given a name as argument, binds a Service under it when initialized. */
public class TestXlet implements Xlet {

	public void initXlet(XletContext ctx) throws XletStateChangeException {
		String[] args = (String[]) ctx.getXletProperty(XletContext.ARGS);
		// Any failure, such as a name already bound, becomes an XletStateChangeException carrying
		// the cause's text.
		try {
			if (args.length > 0)
				IxcRegistry.getRegistry(ctx).bind(args[0], new ServiceImpl());
		} catch (Exception e) {
			throw new XletStateChangeException(e.toString());
		}
	}

	public void startXlet() {
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	public static class ServiceImpl implements Service {
		public Object echo(Object o) {
			return o;
		}

		public boolean local(Object o) {
			// Loaders are compared rather than class names, since both xlets hold a class with the
			// same name.
			return o.getClass().getClassLoader() == getClass().getClassLoader();
		}

		public Service twin() {
			return new ServiceImpl();
		}

		public String call(Callback cb, String s) throws RemoteException {
			return cb.call(s);
		}

		public void raise(int kind) throws Failure, RemoteException {
			if (kind == 0)
				throw new Failure();
			if (kind == 1)
				throw new RemoteException("remote");
			// T is fixed as RuntimeException, so the compiler accepts the throw unchecked; the
			// cast is erased at run time, and the checked Exception leaves raise undeclared.
			TestXlet.<RuntimeException>sneak(new Exception("undeclared"));
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Throwable> void sneak(Throwable t) throws T {
		throw (T) t;
	}

	public static class CallbackImpl implements Service.Callback {
		public String call(String s) {
			return "back:" + s;
		}
	}

	public static class Data implements Serializable {
	}

	public static class Failure extends Exception {
	}
}
