import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote interface the two example xlets share through IXC; each xlet loads it from its own path.
 */
public interface Greeter extends Remote {
	/**
	 * Declares RemoteException because every call crosses from one xlet to another through IXC.
	 */
	String greet(String name) throws RemoteException;
}
