/*
 * Stand-in for the VM's interface: the VM looks up the class that implements it and hands it the
 * table of system properties while it builds them. Only the interface is needed to compile the
 * project's implementation; nothing on JDK 17 calls it.
 */
package com.ibm.oti.util;

import java.util.Hashtable;

public interface SystemPropertiesHook {
	public Hashtable extendSystemProperties(Hashtable properties);
}
