package javax.microedition.xlet.ixc;

import com.ibm.oti.xlet.ixc.IxcPermissionCollection;
import com.ibm.oti.xlet.ixc.IxcUtil;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.StringTokenizer;

/**
 * An IxcPermission protects the binding of Ixc objects to well-known names in the IxcRegistry and the retrieval by Ixc clients of Ixc stubs from the IxcRegistry. The target name
 * of this Permission specifies the binding/lookup names and can be a wildcard (*) name. The actions to be granted are “bind” and “lookup” as follows:
 * <p>
 * <ul>
 * <li>bind ?> binding of an Ixc well-known named object
 * <li>lookup ?> performing a lookup of a remote object
 * </ul>
 *
 * @see com.ibm.oti.xlet.ixc.IxcUtil
 *
 */
public final class IxcPermission extends Permission {

    private static final long serialVersionUID = 3256442495323026484L;

    /**
     * @serial
     */
    private String actions;

    /**
     * Creates an IxcPermission with the specified name and actions.
     *
     * @param name
     *            is the name protected by the IxcPermission. The name is a path with “.” and “*” wildcard(s).
     * @param actions
     *            specifies a list of actions to the name allowed by this Permission. The actions must be “bind” or “lookup”.
     *
     */
    public IxcPermission(String name, String actions) {
        super(name);
        _setActions(actions);
    }

    /**
     * Identity setting of the actions.
     *
     * <p>
     * Note: due to the symbolic Permission, purpose/usage, the Permission names and actions are always fixed since the creation.
     * <p>
     * This method warrants that callers can use the same returned instance for different calls of getActions
     *
     * @param actions
     *            the String containing the permission actions
     */
    private void _setActions(String actions) {

        // Name and actions are fixed at construction; this is the only place the actions field is
        // assigned.
        if (actions == null) {
            throw new IllegalArgumentException("The 'actions' should be not null");
        }

        if (actions.length() == 0) {
            throw new IllegalArgumentException("The 'actions' should be not empty");
        }

        // trim surrounding whitespace and convert to lowercase
        String temp = actions.toLowerCase().trim();

        // The stored string is always one of "", "bind", "lookup" or "bind,lookup", with bind
        // first, so equal action sets give equal strings for equals and hashCode.
        StringBuffer result = new StringBuffer("");

        // Each action is found by substring search anywhere in the lowered text, so "bind,lookup",
        // "lookup bind" and "rebinding" all yield "bind" and "lookup" respectively; order and
        // separators in the input never matter.
        if (temp.indexOf("bind") >= 0) {
            result.append("bind");
        }
        if (temp.indexOf("lookup") >= 0) {
            if (result.length() > 0) {
                result.append(',');
            }
            result.append("lookup");
        }

        // Input with neither word, such as "read", is accepted and stored as the empty string,
        // which implies no action.
        this.actions = result.toString();
    }

    /**
     * Checks whether this IxcPermission implies the given Permission to protect the relative name with the relative actions.
     *
     * @param permission
     *            the given Permission what will be checked by this IxcPermission.
     * @return true if the given Permission is implied by this IxcPermission, false - if the target name is different or if the given Permission actions are not the subset of this
     *         IxcPermission actions string.
     *
     * @see java.security.Permission#implies(Permission)
     */

    public boolean implies(Permission permission) {

        // check type
        if (!(permission instanceof IxcPermission))
            return false;

        // check actions
        if (!actionsContain(permission.getActions()))
            return false;

        // check target
        if (!IxcUtil.pathNameImplies(this, (IxcPermission) permission))
            return false;

        return true;
    }

    /** Checks if the current actions are a super set of the input actions. */
    private boolean actionsContain(String otherActions) {
        // An empty actions string gives no tokens, so a permission with no actions is always
        // implied by any action set.
        StringTokenizer tok = new StringTokenizer(otherActions, ",");
        String actions = getActions();
        while (tok.hasMoreTokens()) {
            String action = tok.nextToken();
            // Matching is by substring, so a token such as "ind" or "look" would also be found
            // inside the stored "bind,lookup".
            if (actions.indexOf(action) == -1) {
                return false;
            }
        }
        return true;
    }

    /** Two IxcPermissions are equal if they have the same name and the same actions. */
    public boolean equals(Object object) {
        if (object == this)
            return true;
        if (!(object instanceof IxcPermission))
            return false;
        IxcPermission permission = (IxcPermission) object;
        // Equality compares the normalised actions, so "LOOKUP, bind" and "bind,lookup" give equal
        // permissions when the names match.
        if (getName().equals(permission.getName()) && getActions().equals(permission.getActions()))
            return true;
        return false;
    }

    /** Hash code built from the name and the actions. */
    public int hashCode() {
        // Built only from name and normalised actions, the same fields equals compares, so equal
        // permissions hash alike.
        int hash = 7;
        hash = (31 * hash) + getName().hashCode();
        hash = (31 * hash) + getActions().hashCode();
        return hash;
    }

    /**
     * Returns the actions that is allowed by this Permission object. At this time the actions can be one or sequence of words separated by a comma. The words represent
     * different Permission actions.
     */
    public String getActions() {
        return actions;
    }

    /** Returns an empty PermissionCollection for IxcPermission objects. */
    public PermissionCollection newPermissionCollection() {
        return new IxcPermissionCollection();
    }
}
