package com.ibm.oti.xlet.ixc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownServiceException;
import java.rmi.AccessException;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.ixc.IxcPermission;
import javax.microedition.xlet.ixc.IxcRegistry;
import javax.microedition.xlet.ixc.StubException;

/**
 * The IxcRegistry of one Xlet. Names are shared by all Xlets; each binding keeps the stub of the
 * bound object and the context that bound it, which alone may unbind or rebind it.
 */
public class IxcRegistryImpl extends IxcRegistry {

	/** name -> Object[] {stub, owner context}, for all Xlets. */
	private static Hashtable bindings = new Hashtable();

	private XletContext context;

	/**
	 * Bindings made through this registry are owned by this context; ownership is compared by
	 * identity.
	 */
	public IxcRegistryImpl(XletContext context) {
		this.context = context;
	}

	/** Returns a stub of the bound object whose interfaces are loaded by this Xlet's class loader. */
	public Remote lookup(String name) throws StubException, NotBoundException {
		checkName(name, "lookup");
		Object[] binding = (Object[]) bindings.get(name);
		if (binding == null) {
			throw new NotBoundException(name);
		}
		// Sent over as in a call from the owner, so the stub is read into this Xlet.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Written with the owner as sender. A stored stub goes through replaceObject
			// unchanged, so it keeps its object id and owner.
			XletObjectOutputStream out = new XletObjectOutputStream(bytes, (XletContext) binding[1]);
			out.writeObject(binding[0]);
			out.flush();
			// Read with this Xlet's context, so the stub's interfaces come from this Xlet's class
			// loader.
			return (Remote) new XletObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()), context).readObject();
		} catch (StubException e) {
			throw e;
		} catch (Exception e) {
			throw new StubException("Stub could not be read: " + name, e);
		}
	}

	public void bind(String name, Remote object) throws StubException, AlreadyBoundException {
		checkName(name, "bind");
		// Exported outside the bindings lock; exportObject locks the IxcServerTable class itself.
		Remote stub = IxcServerTable.exportObject(object, context);
		synchronized (bindings) {
			if (bindings.containsKey(name)) {
				throw new AlreadyBoundException(name);
			}
			bindings.put(name, new Object[] { stub, context });
		}
	}

	public void rebind(String name, Remote object) throws StubException, AccessException {
		// rebind is checked against the same IxcPermission action as bind.
		checkName(name, "bind");
		Remote stub = IxcServerTable.exportObject(object, context);
		synchronized (bindings) {
			// checkOwner lets a null binding pass, so rebinding an unbound name simply binds it.
			checkOwner(name, (Object[]) bindings.get(name));
			bindings.put(name, new Object[] { stub, context });
		}
	}

	public void unbind(String name) throws NotBoundException, AccessException {
		synchronized (bindings) {
			// Hashtable throws the NullPointerException for a null name.
			Object[] binding = (Object[]) bindings.get(name);
			if (binding == null) {
				throw new NotBoundException(name);
			}
			checkOwner(name, binding);
			bindings.remove(name);
		}
	}

	/** Removes the bindings made by this Xlet. */
	public void unbindAll() {
		synchronized (bindings) {
			for (Iterator it = bindings.values().iterator(); it.hasNext();) {
				if (((Object[]) it.next())[1] == context) {
					it.remove();
				}
			}
		}
	}

	/** Called when the Xlet of the context is destroyed: drops its registry and the names it bound. */
	public static void xletDestroyed(XletContext context) {
		removeRegistry(context);
	}

	public String[] list() {
		// A snapshot of the keys: names bound or unbound later do not change the returned array.
		Vector names = new Vector(bindings.keySet());
		String[] list = new String[names.size()];
		names.copyInto(list);
		return list;
	}

	private void checkOwner(String name, Object[] binding) throws AccessException {
		if (binding != null && binding[1] != context) {
			throw new AccessException(name + " is bound by another Xlet");
		}
	}

	/**
	 * A name is a URI with no scheme or the scheme rmi, naming only an object: a path ("a/b") or
	 * the authority of rmi://name, with no host before a path, port, user, query or fragment.
	 * Then the caller needs the IxcPermission for the name and action.
	 */
	private static void checkName(String name, String action) throws StubException {
		URI uri;
		try {
			uri = new URI(name);
		} catch (URISyntaxException e) {
			throw new StubException("Malformed name: " + name, new MalformedURLException(e.getMessage()));
		}
		if (uri.getScheme() != null && !uri.getScheme().equals("rmi")) {
			throw new StubException("Unknown protocol: " + name, new UnknownServiceException(uri.getScheme()));
		}
		// Exactly one of authority and path must give the object name.
		if (uri.isOpaque() || uri.getPort() != -1 || uri.getUserInfo() != null || uri.getQuery() != null
				|| uri.getFragment() != null || (uri.getAuthority() == null) == (uri.getPath().length() == 0)) {
			// Unchecked, unlike the StubException for a bad syntax or scheme.
			throw new IllegalArgumentException("Not an object name: " + name);
		}
		// Checked only after the syntax, so a malformed name fails the same way with or without a
		// security manager.
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) {
			sm.checkPermission(new IxcPermission(name, action));
		}
	}
}
