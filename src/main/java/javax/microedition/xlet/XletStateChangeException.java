package javax.microedition.xlet;

/**
 * Thrown by an Xlet to say that the requested state change did not happen.
 *
 */
public class XletStateChangeException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The detail message is left null.
     */
    public XletStateChangeException() {
        super();
    }

    public XletStateChangeException(String s) {
        super(s);
    }
}
