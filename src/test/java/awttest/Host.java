package awttest;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

/**
 * Plays the host: invokes the project's native callbacks by reflection and waits for the event queue.
 * The other test packages use call, peer and flush too.
 */
public class Host {
	/** Events seen by a recorder; offDispatchThread counts those delivered on another thread. */
	static final Vector events = new Vector();
	/**
	 * Written from whichever thread delivers an event, hence volatile.
	 */
	static volatile int offDispatchThread;

	/**
	 * Takes the first declared method, searching from the class upward, whose name and argument
	 * count match. Parameter types are not checked, so overloads with the same number of
	 * parameters are ambiguous. Primitive arguments go in boxed, and the callee's exception is
	 * rethrown unwrapped.
	 */
	public static Object call(Object target, String name, Object... args) throws Exception {
		for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					try {
						return m.invoke(target, args);
					} catch (InvocationTargetException e) {
						throw (Exception) e.getCause();
					}
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	public static int peer(Component c) throws Exception {
		Field f = Component.class.getDeclaredField("peer");
		f.setAccessible(true);
		return f.getInt(c);
	}

	/** Returns once everything queued so far, and what that posted, has been dispatched. */
	public static void flush() throws Exception {
		// Each round waits for what the earlier rounds posted. Work posted more than three levels
		// deep is not waited for.
		for (int i = 0; i < 3; i++) {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		}
	}

	/** Waits up to 5 s for a condition met on the dispatch thread or by the display thread. */
	static boolean await(Component c, String booleanMethod) throws Exception {
		// 100 rounds of 50 ms give the 5 s.
		for (int i = 0; i < 100; i++) {
			flush();
			if (((Boolean) call(c, booleanMethod)).booleanValue()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** A listener for all the given interfaces that records each event into events. */
	static Object recorder(Class... listeners) {
		return Proxy.newProxyInstance(Host.class.getClassLoader(), listeners, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] a) {
				// Object methods answer by identity, so listener lists can add and remove the
				// proxy. Every listener method's only argument is the event.
				if (m.getDeclaringClass() == Object.class) {
					return m.getName().equals("equals") ? Boolean.valueOf(proxy == a[0])
							: m.getName().equals("hashCode") ? (Object) Integer.valueOf(System.identityHashCode(proxy)) : "recorder";
				}
				if (!EventQueue.isDispatchThread()) offDispatchThread++;
				events.add(a[0]);
				return null;
			}
		});
	}

	/** The first recorded event of that class, source and id. */
	static AWTEvent find(Class type, Object source, int id) {
		for (int i = 0; i < events.size(); i++) {
			AWTEvent e = (AWTEvent) events.get(i);
			if (type.isInstance(e) && e.getSource() == source && e.getID() == id) return e;
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + id + " from " + source + " in " + events);
	}
}
