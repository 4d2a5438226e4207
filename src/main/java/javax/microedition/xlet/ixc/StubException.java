package javax.microedition.xlet.ixc;

import java.rmi.RemoteException;

/**
 * Thrown when an Ixc stub cannot be created, written or read: the object has no remote interface,
 * an argument or result is neither Serializable nor Remote, a receiving Xlet cannot load the
 * remote interfaces of a stub, or an object name is not well-formed.
 */
public class StubException extends RemoteException {

    private static final long serialVersionUID = -2766434916234937291L;

    /**
     * Creates a StubException with the given detail message.
     *
     * @param s
     *            the detail message
     */
    public StubException(String s) {
        super(s);
    }

    /**
     * Creates a StubException with the given detail message and the exception that caused it.
     *
     * @param s
     *            the detail message
     * @param ex
     *            the nested exception
     */
    public StubException(String s, Exception ex) {
        // RemoteException keeps the cause as its detail, and its message also includes the nested
        // exception's message.
        super(s, ex);
    }
}
