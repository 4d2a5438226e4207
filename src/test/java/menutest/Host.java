package menutest;

import com.ibm.ugl.eswt.HostObject;

import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Plays the native host: reads widget handles and calls the package-private callbacks.
 */
class Host {
	/** The int field (peer, menuPeer) of a component or menu component. */
	static int handle(Object o, String field) throws Exception {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				return f.getInt(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(field);
	}

	static HostObject widget(Object o) throws Exception {
		return HostObject.get(handle(o, "peer"));
	}

	/** Calls the callback as the host does; the arguments are ints. */
	static void call(Object o, String name, Object... args) throws Exception {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			Method[] ms = c.getDeclaredMethods();
			for (int i = 0; i < ms.length; i++) {
				if (ms[i].getName().equals(name) && ms[i].getParameterCount() == args.length) {
					ms[i].setAccessible(true);
					ms[i].invoke(o, args);
					return;
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Returns once every event posted so far has been dispatched. */
	static void flush() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}
}
