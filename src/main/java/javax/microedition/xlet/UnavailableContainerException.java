package javax.microedition.xlet;

/**
 * Thrown by XletContext.getContainer when no container can be given to the Xlet.
 *
 */
public class UnavailableContainerException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The detail message is left null.
     */
    public UnavailableContainerException() {
        super();
    }

    public UnavailableContainerException(String s) {
        super(s);
    }
}
