/*
 * Adds Personal Profile specification name, vendor and version entries to the given property
 * table, lets SystemPropertyLoader add more, and returns that same table.
 */
package com.ibm.oti.ppro11;

import com.ibm.oti.awt.SystemPropertyLoader;
import com.ibm.oti.util.SystemPropertiesHook;

import java.util.Hashtable;

public class SystemPropertyExtension implements SystemPropertiesHook {

	public Hashtable extendSystemProperties(Hashtable properties) {
		properties.put("java.specification.name", "J2ME Personal Profile Specification");
		properties.put("java.specification.vendor", "Sun Microsystems Inc.");
		properties.put("java.specification.version", "1.1");
		properties.put("java.version", "J2ME Personal Profile Specification v1.1");
		// Called after the puts, so any key it also writes replaces the value set above.
		SystemPropertyLoader.load(properties);
		return properties;
	}
}
