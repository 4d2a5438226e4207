package ixctest.xlets;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Remote interface of the test xlets; each xlet loads its own copy. */
public interface Service extends Remote {

	/**
	 * A serializable value passed across comes back as a copy in the caller's loader.
	 */
	Object echo(Object o) throws RemoteException;

	/** Whether o's class comes from the server xlet's class loader. */
	boolean local(Object o) throws RemoteException;

	/** Another Service of the server. */
	Service twin() throws RemoteException;

	/** Calls cb back with s. */
	String call(Callback cb, String s) throws RemoteException;

	/** 0: the declared Failure, 1: a RemoteException, else an undeclared checked exception. */
	void raise(int kind) throws TestXlet.Failure, RemoteException;

	/**
	 * The client implements this interface, and the server calls it through a stub.
	 */
	interface Callback extends Remote {
		String call(String s) throws RemoteException;
	}
}
