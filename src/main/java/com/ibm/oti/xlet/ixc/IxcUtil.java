/*
 * Helpers for the inter-xlet call layer: they find every interface of a class that leads to
 * java.rmi.Remote, build sorted method signature strings for those interfaces, and match
 * permission path names that end in a wildcard. findMethods ties the other helpers together. It
 * asks getAllRemoteInterfaces for the remote interfaces and keys each of their methods by
 * operationString, which names types through getTypeName. The Object and Remote classes resolved
 * in the static initializer are what the recursive interface walk compares against.
 */
package com.ibm.oti.xlet.ixc;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.microedition.xlet.ixc.IxcPermission;

public class IxcUtil {
	
	
	/* no need to synchronize cache as overwritting is unlikely and harmless */ 
	static Class objectClassCache;
	static Class remoteClassCache;
	final static Class objClass;
	final static Class remoteClass;
	
	static{
		// Object and java.rmi.Remote are loaded by name, and a ClassNotFoundException becomes
		// NoClassDefFoundError, so class initialisation fails instead of leaving either final
		// field unset.
		Class c = objectClassCache;
		if (c == null){
			try{
				c = Class.forName("java.lang.Object"); 
			}catch (ClassNotFoundException e){
				throw new NoClassDefFoundError(e.getMessage());
			}
			objectClassCache = c;
		}
		objClass = c;
		c = remoteClassCache;
		if (c == null){
			try{
				c = Class.forName("java.rmi.Remote"); 
			}catch (ClassNotFoundException e){
				throw new NoClassDefFoundError(e.getMessage());
			}
			remoteClassCache = c;
		}
		remoteClass = c;
	}
	
	/**
	 * Copies out the interfaces in the order the recursive walk adds them. An interface is
	 * appended only after the walk through its own super-interfaces has reached Remote, and the
	 * shared table keeps each one from being added twice. Remote itself is never included.
	 */
	public static Class[] getAllRemoteInterfaces(Class c){
		Vector remoteInterfaces = new Vector();
		getAllRemoteInterfaces(c, new Hashtable(16), remoteInterfaces);
		
		Class[] r = new Class[remoteInterfaces.size()];
		for (int i = 0; i < r.length; i++){
			r[i] = (Class)remoteInterfaces.elementAt(i);
		}
		return r;
	}

	/**
	 * Keys are operationString signatures in a TreeMap, so the result is sorted by signature and
	 * a method inherited through several interfaces appears once, from the first interface that
	 * declared it.
	 */
	protected static Method[] findMethods(Class remoteClass) {
		
		// Each value pairs the method with the interface it was first found in.
		TreeMap meth = new TreeMap();

		// Iterate through all remote interfaces for remoteClass
		Class[] ints = IxcUtil.getAllRemoteInterfaces(remoteClass);
		for (int i = 0; i < ints.length; i++) {
			Method[] m = ints[i].getMethods();
			for (int j = 0; j < m.length; j++) {
				String sig = operationString(m[j]);
				if (!meth.containsKey(sig)) {
					meth.put(sig, new Object[] { m[j], ints[i] });
				}
			}
		}

		Method[] methods = new Method[meth.size()];
		Class[] interfaces = new Class[meth.size()];
		int i = 0;
		// Values iterate in ascending signature order, so methods[i] and interfaces[i] describe
		// the same entry.
		for (Iterator it = meth.values().iterator(); it.hasNext(); i++) {
			Object[] value = (Object[])it.next();
			methods[i] = (Method)value[0];
			interfaces[i] = (Class)value[1];
		}

		return methods;
	}

	/**
	 * Return a string describing this method.
	 */
	protected static String operationString(Method m) {
		// For int[][] get(String k, long[] v) this gives "get(java.lang.String, long[])[][]". The
		// return type shows only as one [] per array dimension, so a non-array return adds
		// nothing.
		String r = m.getName() + "(";
		Class[] pTypes = m.getParameterTypes();
		for (int i = 0; i < pTypes.length; i++) {
			r += getTypeName(pTypes[i]);
			if ((i + 1) < pTypes.length)
				r += ", ";
		}
		r += ")";

		if (m.getReturnType().isArray()) {
			// For int[][] the class name is "[[I", whose last '[' is at index 1, so dim is 2.
			int dim = m.getReturnType().getName().lastIndexOf('[') + 1;
			for (int i = 0; i < dim; i++) {
				r += "[]";
			}
		}

		return r;
	}

	/**
	 * Gives source-style names: primitives by keyword, other non-array classes by getName, and
	 * arrays as the element type plus one [] per dimension.
	 */
	protected static String getTypeName(Class c) {

		if (c.isPrimitive()) {
			if (c == boolean.class)
				return "boolean";
			else
			if (c == byte.class)
				return "byte";
			else
			if (c == char.class)
				return "char";
			else
			if (c == short.class)
				return "short";
			else
			if (c == int.class)
				return "int";
			else
			if (c == long.class)
				return "long";
			else
			if (c == float.class)
				return "float";
			else
			if (c == double.class)
				return "double";
			else
			if (c == void.class)
				return "void";

			else
				return null;
		} else if (!c.isArray()) {
			return c.getName();
		} else {
			String tName = c.getName();
			int bIndex = tName.lastIndexOf('[');
			// Example: "[[Ljava.lang.String;" has bIndex 1 and an 'L' at index 2, so it is cut to
			// "java.lang.String", and the loop below appends "[]" twice.
			if (tName.charAt(bIndex + 1) == 'L') {
				tName = tName.substring(bIndex + 2, tName.length() - 1);
			} else {
				// Otherwise the single descriptor letter after the last '[' names the primitive
				// element type.
				char type = tName.charAt(bIndex + 1);
				if (type == 'Z')
					tName = "boolean";
				if (type == 'B')
					tName = "byte";
				if (type == 'C')
					tName = "char";
				if (type == 'S')
					tName = "short";
				if (type == 'I')
					tName = "int";
				if (type == 'J')
					tName = "long";
				if (type == 'F')
					tName = "float";
				if (type == 'D')
					tName = "double";
				if (type == 'V')
					tName = "void";
			}
			for (int i = 0; i <= bIndex; i++) {
				tName += "[]";
			}
			return tName;
		}
	}

  /**
   * Returns true when c is Remote or reaches Remote through a superclass or an interface. On the
   * way it appends to result each interface on such a path that is not already in foundInterfaces.
   */
  private static boolean getAllRemoteInterfaces(Class c,
	  								Hashtable foundInterfaces,
									Vector result)
  {  
  	
	if (c == remoteClass) return true; 
	boolean remote = false;
	
	// check superclasses
	Class supercl = c.getSuperclass();
	// Object is skipped. Interfaces have no superclass, so for them only the interface loop below
	// runs.
	if (supercl != null && supercl != objClass){
		remote = getAllRemoteInterfaces(supercl, foundInterfaces, result);
	}
	
	// extract array of interfaces
	Class[] cInterfaces = c.getInterfaces();
	
	// check interfaces
	for (int i = 0; i < cInterfaces.length; i++){
		Class cInt = cInterfaces[i];
		// cInt.isAssignableFrom(remoteClass) holds for Remote itself, so Remote marks the path as
		// remote without being added. An interface already in the table also counts as remote and
		// is not added again.
		if (cInt.isAssignableFrom(remoteClass) || foundInterfaces.containsKey(cInt)){
			remote = true;
		}else{
			// Example: for class Impl implements Foo, where Foo extends Remote, the call on Foo
			// meets Remote and returns true, so Foo is recorded and the result is [Foo].
			if (getAllRemoteInterfaces(cInt, foundInterfaces, result)){
 			 	remote = true;
 			 	foundInterfaces.put(cInt, cInt);
				 result.addElement(cInt);
 		 	}
		}
	}
	return remote;	
  }
    
  public static boolean pathNameImplies(IxcPermission permission,
                                        IxcPermission otherPermission) {

    String pathName = permission.getName();
    String otherPathName = otherPermission.getName();
    int len = pathName.length();

    if (pathName.equals(otherPathName))
      return true;

    // Only the first '*' is looked at. A longer name starting with '*' implies nothing beyond an
    // exact match, and a '*' anywhere but the end fails the wildcard check.
    int index = pathName.indexOf('*');

    if (index == 0) {
      if (len == 1)
        return true;
      return false;
    }

    if (index == len - 1 && pathName.charAt(len - 2) == '/') {
      String nameWithoutWildcard = pathName.substring(0, len - 1);
      if (otherPathName.startsWith(nameWithoutWildcard))
            return true;
    }
    return false;
  }
  
}
