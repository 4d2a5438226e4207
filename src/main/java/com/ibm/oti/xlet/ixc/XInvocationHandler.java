/*
 * Acts as the invocation handler behind a proxy for an object exported to another xlet, holding
 * the exported object's id and the id of the calling xlet's context. Object's equals and hashCode
 * are answered locally from the id. Other calls serialize the argument array in the caller's
 * context, send it with the id and method through IxcDispatcher, and decode the reply bytes. A
 * reply opens with a prefix byte: after ReturnExceptionPrefix comes an exception that
 * readReturnValueHeader rethrows, and otherwise the next object is the return value.
 */
package com.ibm.oti.xlet.ixc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.ixc.StubException;

public class XInvocationHandler implements InvocationHandler, Serializable {
    
    /**
     * Prefix bytes that open each reply stream, read by readReturnValueHeader.
     */
    public static final byte ReturnValuePrefix = 1, ReturnExceptionPrefix = 2; 
    
    long id;
    long contextId;
    /**
     * Lazily resolved Object class shared by invoke and delegate. It is not synchronized, so
     * concurrent first calls may each resolve and store the same class.
     */
    static Class objectClass;
    
    public XInvocationHandler(long id, long contextId){
    	this.id = id; 
		this.contextId = contextId;
    }

    /**
     * Equality depends on id only, so handlers with the same id but different context ids are
     * equal.
     */
    public boolean equals(Object o){
    	if (o instanceof XInvocationHandler){
			XInvocationHandler xo = (XInvocationHandler) o;
			if (id == xo.id)
				return true;
			else
				return false;    						
    	} else 
    		return false;
    }
	    
    public int hashCode(){
	    // Keeps the low 32 bits of the id, which stays consistent with equals because both use
	    // only id.
	    return (int) id;
    }
    
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable{

		Class declaringClass = method.getDeclaringClass();
		Class lookupClass = null;
		if ((lookupClass = objectClass) == null) 
			try { 
				objectClass = lookupClass = Class.forName("java.lang.Object"); 
		 	} catch (ClassNotFoundException e) { 
            throw new NoClassDefFoundError(e.getMessage());
    	 	}
			
		
		// Proxy passes equals, hashCode and toString with Object as the declaring class. delegate
		// answers the first two and returns null for the rest, so toString is dispatched remotely
		// like an interface method.
		if (declaringClass == lookupClass){
			Object result = delegate(method, args);
			if (result != null){
				return result;
			}
		}
	    
	    // The context looked up from contextId goes to both the argument writer and the result
	    // reader. On the reading side it supplies the class loader and the context that stubs are
	    // resolved for.
	    XletContext callerContext = IxcServerTable.getContextForId(contextId);
			
		byte[] argBytes = writeArgs(args, callerContext, method);
		
		byte[] resultArray = IxcDispatcher.dispatch(id, method, argBytes);
		return readResult(method, callerContext, resultArray);
    }

	private Object readResult(Method method, XletContext callerContext, byte[] resultArray) throws RemoteException, Exception
	{
		
		XletObjectInputStream in;
		try{
			in = new XletObjectInputStream(new ByteArrayInputStream(resultArray), callerContext);
		} catch (IOException e){
			throw new RemoteException("Exception while reading result " + method.getName(), e);		
		}
		// The header must be consumed before the value. For an exception reply it throws, so the
		// read below never happens.
		readReturnValueHeader(in, method);	
		Object result;
		try{
			result = in.readObject();
		} catch (ClassNotFoundException e){
			throw new RemoteException("Exception while reading result " + method.getName(), e);
		} catch (IOException e){
			throw new RemoteException("Exception while reading result " + method.getName(), e);
		}
		
		return result;
	}
	
	protected byte[] writeArgs(Object[] args, XletContext callerContext, Method method) throws RemoteException{
		
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			
		try{
			XletObjectOutputStream out = new XletObjectOutputStream(byteStream, callerContext);
			// The whole argument array is written as one object. For a no-argument method Proxy
			// passes null, which is written as a null reference.
			out.writeObject(args);
		} catch (StubException e){
			throw e;
		} catch (IOException e){
			throw new RemoteException("Exception while writing arguments " + method.getName(), e);
		}
		
		return byteStream.toByteArray();
	}

  private Object delegate(Method method, Object[] args) throws NoSuchMethodException {
  	Class objectClass = XInvocationHandler.objectClass;
	if (objectClass == null) 
		try { 
			objectClass = (XInvocationHandler.objectClass = Class.forName("java.lang.Object")); 
		 } catch (ClassNotFoundException e) { 
            throw new NoClassDefFoundError(e.getMessage());
    	 }

    // The method is matched against Object's own equals(Object) and hashCode(). A null or
    // non-proxy argument gives false, and so does a proxy whose handler is not an
    // XInvocationHandler, through equals.
    if (method.equals(objectClass.getMethod("equals", new Class []{objectClass}))){
    	
    	if (args[0] instanceof Proxy){    				
			return new Boolean(this.equals(Proxy.getInvocationHandler(args[0])));
		}else {
			return new Boolean(false);
		}
    }else if(method.equals(objectClass.getMethod("hashCode", new Class[0]))){
        return new Integer(this.hashCode());
    }
    return null;
  }
    
  private void readReturnValueHeader(ObjectInput input, Method method) throws Exception{
    
	  byte prefix = input.readByte();
	  if (prefix == ReturnExceptionPrefix){
	  	Exception ex;
	  	try{
	   		ex = (Exception) input.readObject();
	  	} catch (Exception e) {
			   // Any failure reading the server-side exception, including a ClassCastException
			   // when the object is not an Exception, becomes a RemoteException without a cause.
			   throw new RemoteException("Exception occurred when reading the exception that occurred on the server");
	  	}
	  	if (ex instanceof RemoteException) {
		  	throw ex;
	  	}else{
		   // A non-remote exception is rethrown as-is when the method declares it or a supertype,
		   // after fillInStackTrace replaces the server-side trace with the current one.
		   // Undeclared runtime exceptions pass through, and undeclared checked ones are wrapped
		   // in UnexpectedException so the proxy never throws a checked exception the interface
		   // does not declare.
		   boolean exceptionIsDeclared = false;
		   Class[] exceptions = method.getExceptionTypes();
		   for (int i = 0; i < exceptions.length; i++){
			 if (exceptions[i].isAssignableFrom(ex.getClass())){
			 	exceptionIsDeclared = true;
			 	break;
			 }
		   }
		   if (exceptionIsDeclared){
	    	 ex.fillInStackTrace();
	    	 throw ex;
	   	  }else{
	   		 if (ex instanceof RuntimeException){
					throw ex;
			   }else{
					throw new UnexpectedException("Unexpected exception occurred", ex);
		   	   }
	   	 }
		}
	  }
	}
}
