/*
 * Holds IxcPermissions and decides implies by pooling actions. Every stored permission whose path
 * name implies the wanted one adds its actions to one string, and the wanted permission passes
 * only when at least one name matched and the pool holds each of bind and lookup that it asks for.
 * elements enumerates a clone, so later adds do not change it.
 */
package com.ibm.oti.xlet.ixc;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.xlet.ixc.IxcPermission;

/**
 * A collection of IxcPermissions. A permission is implied when the permissions whose names imply
 * its name together grant all its actions.
 */
public final class IxcPermissionCollection extends PermissionCollection {

	private static final long serialVersionUID = 7964153584302614731L;

	/**
	 * @serial
	 */
	private Vector permissions = new Vector();

	public IxcPermissionCollection() {
	}

	public void add(Permission permission) {
		if (!(permission instanceof IxcPermission)) {
			throw new IllegalArgumentException("Not an IxcPermission: " + permission);
		}
		if (isReadOnly()) {
			throw new SecurityException("The collection is read-only");
		}
		permissions.addElement(permission);
	}

	public boolean implies(Permission permission) {
		if (!(permission instanceof IxcPermission)) {
			return false;
		}
		IxcPermission wanted = (IxcPermission) permission;
		Object[] all = permissions.toArray();
		boolean nameImplied = false;
		String granted = "";
		for (int i = 0; i < all.length; i++) {
			IxcPermission p = (IxcPermission) all[i];
			if (IxcUtil.pathNameImplies(p, wanted)) {
				nameImplied = true;
				granted += p.getActions() + ",";
			}
		}
		String actions = wanted.getActions();
		// Because actions are pooled, one matching permission granting bind and another granting
		// lookup together satisfy a request for "bind,lookup".
		return nameImplied && (actions.indexOf("bind") < 0 || granted.indexOf("bind") >= 0)
				&& (actions.indexOf("lookup") < 0 || granted.indexOf("lookup") >= 0);
	}

	public Enumeration elements() {
		return ((Vector) permissions.clone()).elements();
	}
}
