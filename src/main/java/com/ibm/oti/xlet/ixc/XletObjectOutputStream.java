package com.ibm.oti.xlet.ixc;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.rmi.Remote;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.ixc.StubException;

/**
 * Serializes IXC data sent by an xlet: its Remote objects are exported and written as stubs, so
 * only serializable copies and stubs cross to the other xlet.
 */
public class XletObjectOutputStream extends ObjectOutputStream
{
	private XletContext senderContext;

	public XletObjectOutputStream(OutputStream out, XletContext context) throws IOException
	{
		super(out);
		// Must be set before any writeObject, since replaceObject exports with it.
		this.senderContext = context;
		// As in XletObjectInputStream, enabled with this class's permissions, not the caller's.
		AccessController.doPrivileged(new PrivilegedAction() {public Object run() {return enable();}});
	}

	private Object enable()
	{
		// With a security manager, enableReplaceObject needs SerializablePermission
		// "enableSubstitution"; the privileged block lets this class's own grant count.
		enableReplaceObject(true);
		return null;
	}

	/**
	 * A Remote object becomes its stub (stubs stay as they are); an object that is neither Remote
	 * nor Serializable cannot be passed at all.
	 */
	protected Object replaceObject(Object object) throws IOException
	{
		// Tested before Serializable, so an object that is both crosses as a stub and not as a
		// copy.
		if (object instanceof Remote) {
			return IxcServerTable.exportObject((Remote) object, senderContext);
		}
		if (!(object instanceof Serializable)) {
			// StubException is an IOException here, so it aborts the whole writeObject.
			throw new StubException("Neither Remote nor Serializable: " + object.getClass().getName());
		}
		return object;
	}
}
