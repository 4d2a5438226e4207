/*
 * Deserializes data for a receiving xlet. Classes and proxy interfaces load through that xlet's
 * class loader, and each remote proxy read from the stream is replaced by what
 * IxcServerTable.resolveStub returns for the receiving context.
 */
package com.ibm.oti.xlet.ixc;

import com.ibm.oti.xlet.XletApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.ixc.StubException;

public class XletObjectInputStream extends ObjectInputStream
{
	private XletContext receiverContext;
	private ClassLoader receiverClassLoader;
	private static final Class[] primitiveTypes = {boolean.class, byte.class, char.class, short.class, int.class, long.class, float.class, double.class, void.class};


	public XletObjectInputStream(InputStream in, XletContext context) throws StreamCorruptedException, IOException
	{
		super(in);
		this.receiverContext = context;
		// The context must be an XletApplication; any other XletContext makes this cast throw
		// ClassCastException.
		this.receiverClassLoader = ((XletApplication)context).getClassLoader();
		// Object replacement must be enabled before resolveObject is ever called. Doing it inside
		// doPrivileged bases the permission check for enableResolveObject on this class's own
		// permissions rather than its caller's.
		AccessController.doPrivileged(new PrivilegedAction() {public Object run() {return enable();}});
		
	}
	
	private Object enable() 
	{
		enableResolveObject(true);
		return null;
	}


	protected Object resolveObject(Object object) throws IOException 
	{
		// Only objects that are both Remote and Proxy instances are mapped to stubs; all other
		// objects pass through unchanged.
		if(object instanceof Remote && object instanceof Proxy){
			return IxcServerTable.resolveStub((Remote) object, receiverContext);
		}
		return object;
	}


	protected Class resolveClass(ObjectStreamClass osClass) throws IOException, ClassNotFoundException 
	{
		// Class.forName knows no primitive types, which a serialized int.class names.
		for (int i = 0; i < primitiveTypes.length; i++) {
			if (primitiveTypes[i].getName().equals(osClass.getName()))
				return primitiveTypes[i];
		}
		// Classes are initialised here, whereas proxy interfaces below are loaded without
		// initialisation.
		return Class.forName(osClass.getName(), true, receiverClassLoader);
	}

	protected Class resolveProxyClass(String[] interfaceNames) throws IOException, ClassNotFoundException
	{
		try{
			Class[] interfaces = new Class[interfaceNames.length];
			for(int i = 0; i < interfaceNames.length; i++) {
				interfaces[i] = Class.forName(interfaceNames[i], false, receiverClassLoader);
			}	
			try {
				return Proxy.getProxyClass(receiverClassLoader, interfaces);
			} catch (IllegalArgumentException e) {
				throw new ClassNotFoundException(e.toString(), e);
			}
			
		} catch (ClassNotFoundException e){
			throw new StubException("Stub could not be read: ", e);
		}
		
	}
	
}
