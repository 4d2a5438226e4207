package com.ibm.oti.xlet.ixc;

import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.util.Hashtable;
import java.util.IdentityHashMap;

import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.ixc.StubException;

/**
 * Ids of the Xlet contexts taking part in IXC and of the objects they export. An exported object
 * keeps its id and its owner context for the life of the table; its stubs carry only the ids.
 */
public final class IxcServerTable {

	/** Long id -> XletContext, and back. */
	private static Hashtable contexts = new Hashtable();
	private static Hashtable contextIds = new Hashtable();

	/** Long id -> Object[] {exported object, owner context}; object (by identity) -> Long id. */
	private static Hashtable objects = new Hashtable();
	/**
	 * Keyed by identity, so distinct but equal objects get distinct ids and their equals and
	 * hashCode are never called.
	 */
	private static IdentityHashMap objectIds = new IdentityHashMap();

	/**
	 * One counter for context and object ids, so no id is handed out twice while the long does not
	 * wrap.
	 */
	private static long nextId = 1;

	private IxcServerTable() {
	}

	/** Returns the id of the context, giving it one on first use. */
	static synchronized long getIdForContext(XletContext context) {
		Long id = (Long) contextIds.get(context);
		if (id == null) {
			id = new Long(nextId++);
			contextIds.put(context, id);
			contexts.put(id, context);
		}
		return id.longValue();
	}

	static synchronized XletContext getContextForId(long contextId) {
		return (XletContext) contexts.get(new Long(contextId));
	}

	/**
	 * Returns a stub of the object for use by other Xlets. A stub is returned as it is; any other
	 * Remote object is exported, once, with the given owner.
	 *
	 * @throws StubException
	 *             if the object implements no interface that extends Remote
	 */
	static synchronized Remote exportObject(Remote object, XletContext owner) throws StubException {
		// A stub passed on is returned as it is, keeping its original object id and owner context
		// instead of being wrapped again.
		if (Proxy.isProxyClass(object.getClass()) && Proxy.getInvocationHandler(object) instanceof XInvocationHandler) {
			return object;
		}
		Class[] interfaces = IxcUtil.getAllRemoteInterfaces(object.getClass());
		if (interfaces.length == 0) {
			throw new StubException("No remote interface: " + object.getClass().getName());
		}
		// Exporting the same object again reuses its id and its first owner; only a new stub is
		// made.
		Long id = (Long) objectIds.get(object);
		if (id == null) {
			id = new Long(nextId++);
			objectIds.put(object, id);
			objects.put(id, new Object[] { object, owner });
		}
		// The proxy lives in the object's class loader and carries only the two ids, never the
		// object.
		return (Remote) Proxy.newProxyInstance(object.getClass().getClassLoader(), interfaces,
				new XInvocationHandler(id.longValue(), getIdForContext(owner)));
	}

	/** Returns the exported object with the given id. */
	static synchronized Object getObject(long id) {
		// An id never exported gives no entry, and indexing it throws NullPointerException.
		return ((Object[]) objects.get(new Long(id)))[0];
	}

	/** Returns the context that exported the object with the given id. */
	static synchronized XletContext getOwnerContext(long id) {
		return (XletContext) ((Object[]) objects.get(new Long(id)))[1];
	}

	/**
	 * Makes a stub just read by an Xlet call from that Xlet: its handler is a fresh copy, so the
	 * caller context id is simply set to the receiver's.
	 */
	static Object resolveStub(Remote stub, XletContext receiverContext) {
		((XInvocationHandler) Proxy.getInvocationHandler(stub)).contextId = getIdForContext(receiverContext);
		return stub;
	}
}
