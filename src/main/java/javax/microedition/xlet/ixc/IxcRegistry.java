package javax.microedition.xlet.ixc;

import com.ibm.oti.xlet.ixc.IxcRegistryImpl;

import java.rmi.AccessException;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.registry.Registry;
import java.util.Hashtable;

import javax.microedition.xlet.XletContext;

/**
 * The IxcRegistry class provides methods for locating and binding Ixc objects within a given Xlet. An IxcRegistry merely acts as DNS-type name service for Xlets. It does not
 * enforce the cross-Xlet security as it is outlined by the MIDP 2.0 (JSR-118) security framework (MIDP 2.0, Permissions). Additional security and permission programming is expected
 * to implement on the level of particular API using the IxcRegistry. Xlet and Stack must be granted the following special permissions to access the IxcRegistry as MIDlet access the
 * <code>java.net</code> API:
 * <p>
 * <ul>
 * <li>IxcPermission ”<name>”, ”bind”
 * <li>IxcPermission ”<name>”, ”lookup”
 * </ul>
 * <p>
 * Here <name> is a path with dot-separator and wildcard * like "com.ibm.tv.xlet.monitor.remote" or just "*" to give access to all objects.
 * <p>
 * The IxcRegistry is intended to be used only by Xlets and Java applications on top of a Stack and it is not accessible for Stack services.
 *
 * @see Registry
 *
 */
public abstract class IxcRegistry implements Registry {

    /**
     * This implementation creates one IxcRegistry instance for each context
     */
    private static Hashtable contextToRegistry = new Hashtable();

    /** Constructor for the subclasses only. */
    protected IxcRegistry() {
        /* empty body */
    }

    /**
     * Get hold of the one IxcRegistry object for a Xlet. The IxcRegistry object is used to lookup, bind, rebind a remote object identified by the URI given as a String.
     *
     * @param context -
     *            XletContext of the Xlet accesses the IxcRegistry
     * @throws NullPointerException
     *             if context is null or its class loader is null.
     */
    public static synchronized IxcRegistry getRegistry(XletContext context) {
        // Both checks run before the table lookup, so a null context or loader never reaches the
        // Hashtable, which rejects null keys.
        if (context == null)
            throw new NullPointerException("Context is null");
        if (context.getClassLoader() == null)
            throw new NullPointerException("Context ClassLoader is null");
        // One registry per context: later calls with the same context get the same instance, keyed
        // by the context's own equals and hashCode.
        IxcRegistry registry = (IxcRegistry) contextToRegistry.get(context);
        if (registry == null) {
            // Created lazily on first request; the method is static synchronized, so two threads
            // with the same context cannot both create and store a registry.
            registry = new IxcRegistryImpl(context);
            // The entry is removed when the context's Xlet is destroyed (removeRegistry).
            contextToRegistry.put(context, registry);
        }
        return registry;
    }

    /**
     * Drops the registry of a context whose Xlet is destroyed, and unbinds the names it bound.
     */
    protected static synchronized void removeRegistry(XletContext context) {
        IxcRegistry registry = (IxcRegistry) contextToRegistry.remove(context);
        if (registry != null)
            registry.unbindAll();
    }

    /**
     * Retrieves the bound Ixc stub given the name of Ixc object. An Xlet application may bind an Ixc object and implement an Ixc interface. The lookup method retrieves Ixc stubs by
     * name. All Ixc object names are specified as a Uniform Resource Identifier (URI) of the form rmi://bindName. The return type of the method may be any interface from or extended
     * from the <code>javax.microedition.xlet.ixc</code> package. Thus an Xlet implements the Xlet interface and any other interface from and extended from
     * javax.microedition.xlet.ixc. For example, IxcRegistry implements the Registry interface. The IxcRegistry is defined by the implementation and it is accessible only
     * upon a permission to do so that is specified by the IAM.
     *
     * @param name
     *            the URI of the Ixc object whose stub to retrieve
     * @throws NullPointerException
     *             if name is null.
     * @throws IllegalArgumentException
     *             if name URI does not refer to an object name, or there is no Ixc object bound to the name given.
     * @throws StubException
     *             if the name URI passed in is not well-formed (MalformedURLException), or if the protocol specified by the URI is other than "rmi" (UnknownServiceException).
     * @throws NotBoundException
     *             if the referenced object does not exist in the registry.
     * @return the Ixc stub of the remote Ixc object that is bound to the given name
     */
    public abstract Remote lookup(String name) throws StubException, NotBoundException;

    /**
     * Binds the given object to the given name. The bind method registers the Ixc object with the IxcRegistry.
     *
     * @param name
     *            the URI of the Ixc object to be bound and specifies the object name of the Ixc object to be bound
     * @param object
     *            the Ixc object to be bound, described by the URI
     * @throws NullPointerException
     *             if name is null.
     * @throws IllegalArgumentException
     *             if name URI does not refer to an object name, that is, host name, port number, or scheme name and parameter are specified (StubException).
     * @throws StubException
     *             if the name URI passed in is not well-formed (MalformedURLException), or if the protocol specified by the URI is other than "rmi" (UnknownServiceException).
     * @throws AlreadyBoundException
     *             if the referenced Ixc object was bound already.
     */
    public abstract void bind(String name, Remote object) throws StubException, AlreadyBoundException;

    /**
     * Removes the Ixc object stub registered under the given name. The unbind method deregisters any previous IXC object binding to the name passed as a parameter.
     *
     * @param name
     *            the URI of the Ixc object to be unbound
     * @throws NullPointerException
     *             if name is null.
     * @throws NotBoundException
     *             if the referenced Ixc object was not bound already nor unbound already
     * @throws AccessException
     *             if the object referenced does not belong to the caller's Xlet.
     */
    public abstract void unbind(String name) throws NotBoundException, AccessException;

    /**
     * Removes all Ixc object stubs with the registry.
     */
    public abstract void unbindAll();

    /**
     * Enables the given object to be (re)bound to the given name. The rebind method registers the Ixc object with the IxcRegistry. The rebind method will always register the Ixc
     * object even if a binding already exists for the name given.
     *
     * @param name
     *            the URI of the Ixc object to be bound and specifies the object name of the Ixc object to be bound
     * @param object
     *            the Ixc object to be bound at the URI
     * @throws NullPointerException
     *             if name is null.
     * @throws IllegalArgumentException
     *             if name URI does not refer to an object name, that is, host name, port number, or scheme name and parameter are specified
     * @throws StubException
     *             if the name URI passed in is not well-formed (MalformedURLException), or if the protocol specified by the URI is other than "rmi" (UnknownServiceException).
     */
    public abstract void rebind(String name, Remote object) throws StubException, AccessException;

    /**
     * Returns a list of the names that the registry has bound.
     *
     * @return An array of names.
     */

    public abstract String[] list();

}
