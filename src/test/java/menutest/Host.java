package menutest;

import com.ibm.ugl.eswt.HostObject;

import java.lang.reflect.Field;

/**
 * Plays the native host: reads widget handles and calls the package-private callbacks.
 */
class Host extends awttest.Host {
	/** The int field (peer, menuPeer) of a component or menu component. */
	static int handle(Object o, String field) throws Exception {
		// getDeclaredField sees only one class's own fields, so the superclasses are searched in
		// turn; the first match wins.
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
}
