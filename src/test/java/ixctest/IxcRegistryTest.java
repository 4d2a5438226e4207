/*
 * Runs two copies of one test xlet through the xlet manager: a server that binds a Service under
 * ixctest/service, and a client that binds nothing. The tests then drive inter-xlet calls from the
 * client's registry. Each xlet has its own class loader, so the tests tell by loader which copy of
 * a class a value, stub or exception belongs to. The shared static state is set up once before all
 * tests. The test that binds extra names removes them again, so the other tests see only the
 * server's binding.
 */
package ixctest;

import static org.junit.Assert.*;

import com.ibm.oti.xlet.XletApplication;
import com.ibm.oti.xlet.XletApplicationManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.AccessException;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.util.Arrays;

import javax.microedition.xlet.ixc.IxcPermission;
import javax.microedition.xlet.ixc.IxcRegistry;
import javax.microedition.xlet.ixc.StubException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * IXC between two xlets loaded as the manager loads them, each with its own class loader over the
 * test classes; the test reaches the xlets' classes (ixctest.xlets) only by name and reflection.
 */
public class IxcRegistryTest {

	/**
	 * Both xlets come from the same class directory but are loaded separately, so each owns
	 * distinct copies of the ixctest.xlets classes.
	 */
	static XletApplication server, client;
	/**
	 * Each registry acts for its own xlet, which is why the client may not rebind or unbind a name
	 * the server bound.
	 */
	static IxcRegistry serverRegistry, clientRegistry;

	@BeforeClass
	public static void loadXlets() throws Exception {
		String path = new File(IxcRegistryTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		XletApplicationManager manager = XletApplicationManager.getXletApplicationManager();
		// Only the server gets a name argument, so only its initXlet binds a ServiceImpl; the
		// client gets an empty argument array and binds nothing.
		server = manager.loadXlet("ixctest.xlets.TestXlet", path, new String[] { "ixctest/service" });
		client = manager.loadXlet("ixctest.xlets.TestXlet", path, new String[0]);
		server.initXlet();
		client.initXlet();
		// The init is a pending state change; waiting lets the server's bind finish before any
		// test looks ixctest/service up.
		server.waitForPendingStateChanges();
		client.waitForPendingStateChanges();
		serverRegistry = IxcRegistry.getRegistry(server);
		clientRegistry = IxcRegistry.getRegistry(client);
	}

	/** Calls target's public method of that name, throwing what the method throws. */
	static Object call(Object target, String name, Object... args) throws Exception {
		// The first public method with that name is invoked, whatever its parameter types, so
		// callers only pass names that are not overloaded on the target.
		Method[] methods = target.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name)) {
				try {
					return methods[i].invoke(target, args);
				} catch (InvocationTargetException e) {
					// Unwrapping here lets callers and thrown() see the exception the method
					// itself raised, such as a stub's StubException.
					throw (Exception) e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * Returns the exception the named call ends with; a call that returns normally fails the test
	 * instead.
	 */
	static Exception thrown(Object target, String name, Object... args) {
		try {
			call(target, name, args);
		} catch (Exception e) {
			return e;
		}
		throw new AssertionError(name + " threw nothing");
	}

	/** A new instance of the xlet class, loaded by the application's loader. */
	static Object create(XletApplication app, String className) throws Exception {
		// The object's class is that xlet's copy; for example, create(client, "Data") gives a
		// TestXlet$Data the server's loader does not own.
		return app.getClassLoader().loadClass("ixctest.xlets.TestXlet$" + className).getDeclaredConstructor().newInstance();
	}

	@Test
	public void clientLooksUpAndCallsTheServersObject() throws Exception {
		assertTrue(Arrays.asList(clientRegistry.list()).contains("ixctest/service"));
		Remote service = clientRegistry.lookup("ixctest/service");
		// The stub implements the client's copy of Service, not the server's, so client code can
		// cast and call it.
		assertSame(client.getClassLoader(), service.getClass().getInterfaces()[0].getClassLoader());
		assertTrue(service.toString().startsWith("ixctest.xlets.TestXlet$ServiceImpl@"));

		// serializable values are copied into the other xlet's loader, both ways
		Object data = create(client, "Data");
		// local returns true because the server receives a copy of data made in its own loader.
		assertEquals(Boolean.TRUE, call(service, "local", data));
		Object back = call(service, "echo", data);
		// The result comes back as a further copy in the client's loader, not as the object that
		// was sent.
		assertNotSame(data, back);
		assertSame(client.getClassLoader(), back.getClass().getClassLoader());
		// null passes through as null, and a Class such as int.class arrives as the same object.
		assertNull(call(service, "echo", (Object) null));
		assertSame(int.class, call(service, "echo", int.class));

		// a Remote result arrives as a stub of the client's interface
		Object twin = call(service, "twin");
		assertTrue(Proxy.isProxyClass(twin.getClass()));
		assertSame(client.getClassLoader(), twin.getClass().getInterfaces()[0].getClassLoader());
		// Calling through the twin stub copies data into the server's loader just as the first
		// stub does.
		assertEquals(Boolean.TRUE, call(twin, "local", data));

		// a Remote argument arrives as a stub the server calls back through
		assertEquals("back:hi", call(service, "call", create(client, "CallbackImpl"), "hi"));
	}

	@Test
	public void exceptionsReachTheCaller() throws Exception {
		Remote service = clientRegistry.lookup("ixctest/service");
		// raise(0) throws the declared Failure, which arrives as the client's copy of that class.
		Exception declared = thrown(service, "raise", 0);
		assertEquals("ixctest.xlets.TestXlet$Failure", declared.getClass().getName());
		assertSame(client.getClassLoader(), declared.getClass().getClassLoader());
		assertEquals("remote", thrown(service, "raise", 1).getMessage());
		// raise(2) throws a checked Exception that raise does not declare; the caller receives it
		// as the cause of an UnexpectedException.
		Exception undeclared = thrown(service, "raise", 2);
		assertEquals(UnexpectedException.class, undeclared.getClass());
		assertEquals("undeclared", undeclared.getCause().getMessage());
		// A plain Object is neither Serializable nor Remote, so it cannot be passed, and the call
		// fails with StubException.
		assertEquals(StubException.class, thrown(service, "echo", new Object()).getClass());
	}

	@Test
	public void bindingsAndNameErrors() throws Exception {
		Remote mine = (Remote) create(client, "ServiceImpl");
		// Name checks: null gives NullPointerException, an rmi: name with host and port gives
		// IllegalArgumentException, and another scheme or a space gives StubException.
		assertEquals(NullPointerException.class, thrown(clientRegistry, "bind", null, mine).getClass());
		assertEquals(IllegalArgumentException.class, thrown(clientRegistry, "bind", "rmi://host:1099/x", mine).getClass());
		assertEquals(StubException.class, thrown(clientRegistry, "bind", "http://x", mine).getClass());
		assertEquals(StubException.class, thrown(clientRegistry, "bind", "a b", mine).getClass());
		// An object whose only interface is Remote is refused with StubException.
		assertEquals(StubException.class, thrown(clientRegistry, "bind", "x", new Remote() {}).getClass());
		// ixctest/service belongs to the server; the client may not bind over it, rebind it or
		// unbind it.
		assertEquals(AlreadyBoundException.class, thrown(clientRegistry, "bind", "ixctest/service", mine).getClass());
		assertEquals(AccessException.class, thrown(clientRegistry, "rebind", "ixctest/service", mine).getClass());
		assertEquals(AccessException.class, thrown(clientRegistry, "unbind", "ixctest/service").getClass());
		assertEquals(NotBoundException.class, thrown(clientRegistry, "lookup", "ixctest/none").getClass());
		assertEquals(NotBoundException.class, thrown(clientRegistry, "unbind", "ixctest/none").getClass());

		// An rmi: name without a host is accepted, and the server finds it under the same string.
		clientRegistry.bind("rmi://mine", mine);
		// Rebinding a name the client already holds may repeat without error.
		clientRegistry.rebind("ixctest/mine", mine);
		clientRegistry.rebind("ixctest/mine", mine);
		assertEquals(Boolean.TRUE, call(serverRegistry.lookup("rmi://mine"), "local", create(client, "Data")));
		clientRegistry.unbind("rmi://mine");
		assertEquals(Arrays.asList("ixctest/mine", "ixctest/service"), sortedNames());
		// unbindAll drops only the client's own names.
		clientRegistry.unbindAll();
		assertEquals(Arrays.asList("ixctest/service"), sortedNames());

		// a destroyed xlet's names are gone
		XletApplication gone = XletApplicationManager.getXletApplicationManager().loadXlet("ixctest.xlets.TestXlet", server.getPath(),
				new String[] { "ixctest/gone" });
		gone.initXlet();
		gone.waitForPendingStateChanges();
		// ixctest/gone is bound by a third xlet's init; destroying that xlet removes the name
		// without an explicit unbind.
		assertNotNull(clientRegistry.lookup("ixctest/gone"));
		gone.destroyXlet(true);
		gone.waitForPendingStateChanges();
		assertEquals(NotBoundException.class, thrown(clientRegistry, "lookup", "ixctest/gone").getClass());
	}

	/**
	 * The tests do not rely on list order; sorting makes the comparison stable.
	 */
	static java.util.List sortedNames() {
		String[] names = serverRegistry.list();
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	@Test
	public void callsWorkUnderASecurityManagerWithOnlyIxcPermissions() throws Exception {
		Remote service = clientRegistry.lookup("ixctest/service");
		Object callback = create(client, "CallbackImpl");
		Policy policy = Policy.getPolicy();
		Policy.setPolicy(new Policy() {
			public boolean implies(ProtectionDomain domain, Permission permission) {
				ClassLoader loader = domain.getClassLoader();
				// Because && binds tighter than ||, code outside both xlets gets every permission,
				// while the xlets' code gets only IxcPermission and accessClassInPackage
				// permissions under javax.microedition.xlet.
				return loader != server.getClassLoader() && loader != client.getClassLoader() || permission instanceof IxcPermission
						|| permission.getName().startsWith("accessClassInPackage.javax.microedition.xlet");
			}
		});
		System.setSecurityManager(new SecurityManager());
		try {
			// the server's code calls the client back through a stub
			assertEquals("back:hi", call(service, "call", callback, "hi"));
		} finally {
			// Restoring both in finally keeps later tests free of this manager and policy even
			// when the call fails.
			System.setSecurityManager(null);
			Policy.setPolicy(policy);
		}
	}

	@Test
	public void permissionNamesAndActions() {
		assertTrue(new IxcPermission("a/b", "bind").implies(new IxcPermission("a/b", "bind")));
		assertFalse(new IxcPermission("a/b", "bind").implies(new IxcPermission("a/c", "bind")));
		assertFalse(new IxcPermission("a/b", "bind").implies(new IxcPermission("a/b", "lookup")));
		assertTrue(new IxcPermission("*", "bind,lookup").implies(new IxcPermission("x/y", "lookup")));
		assertTrue(new IxcPermission("a/*", "lookup").implies(new IxcPermission("a/b/c", "lookup")));
		assertFalse(new IxcPermission("a/*", "lookup").implies(new IxcPermission("b/c", "lookup")));
	}

	@Test
	public void permissionCollectionJoinsActionsOfMatchingNames() {
		PermissionCollection permissions = new IxcPermission("*", "bind").newPermissionCollection();
		permissions.add(new IxcPermission("a/*", "bind"));
		permissions.add(new IxcPermission("a/b", "lookup"));
		assertTrue(permissions.implies(new IxcPermission("a/b", "bind,lookup")));
		assertFalse(permissions.implies(new IxcPermission("a/c", "bind,lookup")));
		assertTrue(permissions.implies(new IxcPermission("a/c", "bind")));
		// The collection accepts only IxcPermission, and after setReadOnly it accepts nothing.
		assertEquals(IllegalArgumentException.class, thrown(permissions, "add", new RuntimePermission("x")).getClass());
		permissions.setReadOnly();
		assertEquals(SecurityException.class, thrown(permissions, "add", new IxcPermission("b", "bind")).getClass());
	}
}
