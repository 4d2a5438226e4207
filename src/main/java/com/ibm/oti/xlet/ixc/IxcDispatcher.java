package com.ibm.oti.xlet.ixc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.ServerError;
import java.rmi.UnmarshalException;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.ixc.StubException;

/**
 * Carries out a stub's call on the exported object, on the caller's thread: the arguments are read
 * into the server xlet's class loader, and the answer is written back by the server xlet as
 * XInvocationHandler reads it.
 */
public final class IxcDispatcher {

	private IxcDispatcher() {
	}

	/**
	 * Calls method on the object with the given id. The answer is one object stream holding the byte
	 * ReturnValuePrefix and the value, or ReturnExceptionPrefix and the exception.
	 */
	static byte[] dispatch(long id, Method method, byte[] args) throws IOException {
		// Object and owner are both found by the id the stub holds.
		Object object = IxcServerTable.getObject(id);
		XletContext owner = IxcServerTable.getOwnerContext(id);
		// Starts as a value answer. Any Exception from invoke turns it into an exception answer.
		byte prefix = XInvocationHandler.ReturnValuePrefix;
		Object result;
		try {
			result = invoke(object, owner, method, args);
		} catch (Exception e) {
			prefix = XInvocationHandler.ReturnExceptionPrefix;
			result = e;
		}
		try {
			return write(prefix, result, owner);
		} catch (IOException e) {
			// The answer could not be written: send why instead.
			if (prefix == XInvocationHandler.ReturnExceptionPrefix) {
				// An exception that cannot itself be written is sent as a RemoteException carrying
				// only its text.
				result = new RemoteException(result.toString());
			} else if (e instanceof StubException) {
				// A StubException raised while writing is sent as it is.
				result = e;
			} else {
				result = new MarshalException("Exception while writing result " + method.getName(), e);
			}
			// This second write is not guarded. If it fails too, its IOException goes to the
			// caller.
			return write(XInvocationHandler.ReturnExceptionPrefix, result, owner);
		}
	}

	private static Object invoke(Object object, XletContext owner, Method method, byte[] args) throws Exception {
		// The caller's Method belongs to the caller's copy of the interface: find the server's by
		// signature. Object methods (toString) are the same on both sides.
		Method serverMethod = method;
		if (method.getDeclaringClass() != Object.class) {
			serverMethod = null;
			String signature = IxcUtil.operationString(method);
			Method[] methods = IxcUtil.findMethods(object.getClass());
			for (int i = 0; i < methods.length; i++) {
				if (IxcUtil.operationString(methods[i]).equals(signature)) {
					// If several methods match, the last one found is used.
					serverMethod = methods[i];
				}
			}
			if (serverMethod == null) {
				throw new RemoteException("No such remote method: " + signature);
			}
		}

		Object[] params;
		try {
			// Reads through the server's context, so the arguments are built from the server
			// xlet's classes.
			params = (Object[]) new XletObjectInputStream(new ByteArrayInputStream(args), owner).readObject();
		} catch (StubException e) {
			// A StubException passes unchanged instead of being wrapped in an UnmarshalException.
			throw e;
		} catch (Exception e) {
			throw new UnmarshalException("Exception while reading arguments " + method.getName(), e);
		}

		Thread thread = Thread.currentThread();
		ClassLoader callerLoader = thread.getContextClassLoader();
		// The server's loader is the context loader while its method runs. The caller's loader is
		// put back even on failure.
		setContextClassLoader(thread, owner.getClassLoader());
		try {
			return serverMethod.invoke(object, params);
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			if (t instanceof Exception) {
				// Checked and runtime exceptions of the method reach the caller unchanged. Errors
				// are wrapped in ServerError.
				throw (Exception) t;
			}
			throw new ServerError("Error in remote method " + method.getName(), (Error) t);
		} catch (IllegalAccessException e) {
			throw new RemoteException("Cannot call remote method " + method.getName(), e);
		} finally {
			setContextClassLoader(thread, callerLoader);
		}
	}

	/* In the project's own privilege: the calling xlet need not hold the permission. */
	private static void setContextClassLoader(final Thread thread, final ClassLoader loader) {
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				thread.setContextClassLoader(loader);
				return null;
			}
		});
	}

	private static byte[] write(byte prefix, Object result, XletContext owner) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XletObjectOutputStream out = new XletObjectOutputStream(bytes, owner);
		// One prefix byte, then the object, in one stream.
		out.writeByte(prefix);
		out.writeObject(result);
		out.flush();
		return bytes.toByteArray();
	}
}
